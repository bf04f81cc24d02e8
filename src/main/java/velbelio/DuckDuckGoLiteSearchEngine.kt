/*
 * DuckDuckGo Lite engine whose query URL ends with the q= parameter.
 */
package velbelio

import com.welrovan.browser.R

class DuckDuckGoLiteSearchEngine : BaseSearchEngine(
    "file:///android_asset/duckduckgo.webp",
    "https://duckduckgo.com/lite/?t=launcherbrowser&q=",
    R.string.search_engine_duckduckgo_lite
)
