/*
 * Retrofit definition of a GET request for news articles, with all query parameters passed in as a
 * map.
 */
package velbelio

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.Call

interface NewsApi {
    @GET("getApiArticles")
    fun getNewsArticles(@QueryMap queryMap: MutableMap<String, String>): Call<NewsResponse2>
}
