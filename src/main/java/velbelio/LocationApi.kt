/*
 * Declares Retrofit GET calls: one searches location suggestions for a query string, and one
 * fetches the current geocode with no parameters.
 */
package velbelio

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Response

interface LocationApi {

    @GET("GetLocationSuggestions")
    suspend fun searchLocations(
        @Query("location") query: String
    ): Response<LocationSearchResponse>

    @GET("GetCurrGeoCode")
    suspend fun getCurrentGeoCode(
    ): Response<GeoCodeResponse>

}
