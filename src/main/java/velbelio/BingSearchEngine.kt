/*
 * Bing engine whose query URL comes from SearchUtils.getSearchBaseUrl at construction.
 */
package velbelio

import com.welrovan.browser.R

class BingSearchEngine : BaseSearchEngine(
    "file:///android_asset/bing-logo.webp",
    SearchUtils.getSearchBaseUrl(),
    R.string.search_engine_bing
)
