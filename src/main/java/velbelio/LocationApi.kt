package velbelio

/**
 * Suspending calls that must run inside a coroutine.
 */
interface LocationApi {

    @grx("GetLocationSuggestions")
    suspend fun searchLocations(
        @gsl("location") query: String
    ): grj<LocationSearchResponse>

    @grx("GetCurrGeoCode")
    suspend fun getCurrentGeoCode(
    ): grj<GeoCodeResponse>

}
