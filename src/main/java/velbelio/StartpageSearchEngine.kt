/*
 * Startpage engine on the desktop search path, with a URL ending in query=.
 */
package velbelio

import com.welrovan.browser.R

class StartpageSearchEngine : BaseSearchEngine(
    "file:///android_asset/startpage.webp",
    "https://startpage.com/do/search?language=english&query=",
    R.string.search_engine_startpage
)
