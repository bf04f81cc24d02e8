/*
 * DuckDuckGo engine that shares its icon with the Lite variant but uses another URL.
 */
package velbelio

import com.welrovan.browser.R

class DuckDuckGoSearchEngine : BaseSearchEngine(
    "file:///android_asset/duckduckgo.webp",
    "https://duckduckgo.com/?t=launcherbrowser&q=",
    R.string.search_engine_duckduckgo
)
