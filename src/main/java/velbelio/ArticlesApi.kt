/*
 * Declares a Retrofit GET call that fetches the news feed, passing query parameters as a map.
 */
package velbelio

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.Response

interface ArticlesApi {

    @GET("getApiArticles")
    suspend fun getArticles(
            @QueryMap params: Map<String, String>
    ): Response<NewsFeedResponse>

}
