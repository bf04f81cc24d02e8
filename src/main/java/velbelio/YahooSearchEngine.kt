/*
 * Yahoo engine whose query URL comes from SearchUtils.getSearchBaseUrl at construction.
 */
package velbelio

import com.welrovan.browser.R

class YahooSearchEngine : BaseSearchEngine(
    "file:///android_asset/yahoo.webp",
    SearchUtils.getSearchBaseUrl(),
    R.string.search_engine_yahoo
)
