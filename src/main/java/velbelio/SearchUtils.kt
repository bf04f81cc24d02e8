package velbelio

import com.welrovan.browser.BrowserApp

/**
 * Search base urls (each ends where the encoded query is appended). The partner search feed
 * (Analytics2's search url, with param2 for the source) is used when one is configured; without one,
 * a search from a source goes to the engine the user chose, and the partner engines (Bing, Yahoo)
 * go to Bing's own search.
 */
object SearchUtils {

    private const val PLACEHOLDER = "%24%7BSEARCH_QUERY%7D"
    private const val BING = "https://www.bing.com/search?q="

    @JvmStatic
    fun getSearchBaseUrl(): String = partnerUrl("search_source_empty") ?: BING

    @JvmStatic
    fun getSearchBaseUrl(searchSource: String): String = partnerUrl(searchSource)
        ?: BaseSearchEngine.getDefaultBaseUrl(SearchEngineProvider(UserPreferences(BrowserApp.application)).createSearchEngine())

    private fun partnerUrl(searchSource: String): String? =
        Analytics2.getSearchUrlWithSource(searchSource).takeIf { it.isNotEmpty() }?.removeSuffix(PLACEHOLDER)
}
