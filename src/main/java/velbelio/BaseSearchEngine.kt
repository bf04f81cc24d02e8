package velbelio

open class BaseSearchEngine(
    /**
     * The icon URL of this search engine.
     */
    val iconUrl: String,
    queryUrl: String,
    /**
     * The title resource id of this search engine.
     * @return the id of the title
     */
    val titleRes: Int
) {

    private var queryUrl: String

    init {
        this.queryUrl = queryUrl
    }

    /**
     * Gets the URL required to start a search with this search engine.
     * @param searchSource the search source; when empty, this engine's own query url is used.
     * @return The search url to navigate to.
     */
    fun getSearchBaseUrl(searchSource: String): String {
        // An empty source selects this engine's own query URL. Any other source is resolved by
        // SearchUtils instead.
        return if (searchSource.isEmpty()) {
            queryUrl
        } else SearchUtils.getSearchBaseUrl(searchSource)
    }

    companion object {

        /**
         * @return the default query url to use when building search url.
         */
        fun getDefaultBaseUrl(searchEngine: BaseSearchEngine): String {
            // Passing an empty string always returns the engine's own query URL.
            return searchEngine.getSearchBaseUrl("")
        }
    }
}
