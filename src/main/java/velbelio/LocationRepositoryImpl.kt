/*
 * Implements LocationRepository by forwarding remote calls to RemoteDataSource and local list
 * operations to LocalDataSource, passing results through unchanged. Several names differ from the
 * delegates they call; for example, fetchForecast calls fetchNews.
 */
package velbelio

import com.google.gson.Gson

import javax.inject.Inject

class LocationRepositoryImpl @Inject constructor(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource
) : LocationRepository {
    override suspend fun fetchForecast(city: String, lang: String): Result2<NewsFeedResponse?> {
        return remoteDataSource.fetchNews(city, lang)
    }

    override suspend fun fetchCurrentWeather(queries: Map<String, Double>): Result2<WeatherInfoResponse?> {
        return remoteDataSource.fetchWeatherInfo(queries)
    }

    override suspend fun fetchCityInfo(city: String): Result2<LocationSearchResponse?> {
        return remoteDataSource.fetchLocationSuggestion(city)
    }

    override suspend fun fetchLocation(): Result2<GeoCodeResponse?> {
        return remoteDataSource.fetchCurrentGeoCode()
    }


    override suspend fun saveAddress(location: SavedLocation) {
        localDataSource.saveAddress(location)
    }

    /**
     * Overwrites the stored list wholesale and skips saveAddress's merge and current-location
     * ordering. It writes the same "saved_locations" key that LocalDataSource reads, so both must
     * stay in step.
     */
    override suspend fun saveAddresses(locations: List<SavedLocation>) {
        val json = Gson().toJson(locations)
        localDataSource.sharedPreferences.putString("saved_locations", json)
    }

    override suspend fun loadAddresses(): List<SavedLocation> {
        return localDataSource.loadAddresses()
    }

    override suspend fun fetchAlerts(data: LocationSyncData): Result2<LocationSyncResponse?> {
        return remoteDataSource.syncLocations(data)
    }
}
