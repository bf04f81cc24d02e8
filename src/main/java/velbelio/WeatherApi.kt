package velbelio

import retrofit2.http.GET as HttpGet
import retrofit2.http.Header as HttpHeader
import retrofit2.http.QueryMap as QueryParams
import retrofit2.Response as HttpResult

interface WeatherApi {
    /**
     * Cache-Control is chosen by each caller; every query value is a Double.
     */
    @HttpGet("weatherAdapter")
    suspend fun fetchWeather(
        @HttpHeader("Cache-Control") cacheControl: String,
        @QueryParams queries: Map<String, Double>
    ): HttpResult<WeatherInfoResponse>
}
