package velbelio

interface NewsApi {
    /**
     * Every query parameter comes from the map built by NewsRemoteDataSource.
     */
    @grx("getApiArticles")
    fun getNewsArticles(@gsm queryMap: MutableMap<String, String>): gqt<NewsResponse2>
}
