/*
 * A Retrofit GET to the relative path weatherAdapter. Each map entry becomes a query parameter,
 * and the caller supplies the Cache-Control header.
 */
package velbelio

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap
import retrofit2.Response

interface WeatherApi {
    @GET("weatherAdapter")
    suspend fun fetchWeather(
        @Header("Cache-Control") cacheControl: String,
        @QueryMap queries: Map<String, Double>
    ): Response<WeatherInfoResponse>
}
