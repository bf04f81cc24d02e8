package velbelio

/**
 * Suspending call that passes every entry of params.
 */
interface ArticlesApi {

    @grx("getApiArticles")
    suspend fun getArticles(
            @gsm params: Map<String, String>
    ): grj<NewsFeedResponse>

}
