package velbelio

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.Call

/**
 * Retrofit definition of a GET weather request, with the location given as query parameters.
 */
interface WeatherApi2 {
    @GET("weatherAdapter")
    fun getWeather(@QueryMap queryMap: Map<String, String>): Call<WeatherResponse>
}
