/*
 * Ask engine with a bundled icon and a fixed query URL.
 */
package velbelio

import com.welrovan.browser.R

class AskSearchEngine : BaseSearchEngine(
    "file:///android_asset/ask.webp",
    "http://www.ask.com/web?qsrc=0&o=0&l=dir&qo=Browser&q=",
    R.string.search_engine_ask
)
