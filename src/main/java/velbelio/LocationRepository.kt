/*
 * Declares the data operations the app calls: four remote fetches returning Result2 wrappers,
 * saving and loading the location list, and a location sync request named fetchAlerts.
 */
package velbelio

interface LocationRepository {
    suspend fun fetchForecast(city: String, lang: String): Result2<NewsFeedResponse?>
    suspend fun fetchCurrentWeather(queries: Map<String, Double>): Result2<WeatherInfoResponse?>
    suspend fun fetchCityInfo(city: String): Result2<LocationSearchResponse?>
    suspend fun fetchLocation(): Result2<GeoCodeResponse?>

    suspend fun saveAddress(location: SavedLocation)
    suspend fun saveAddresses(locations: List<SavedLocation>)
    suspend fun loadAddresses(): List<SavedLocation>

    suspend fun fetchAlerts(data: LocationSyncData): Result2<LocationSyncResponse?>
}
