/*
 * Builds requests for the news, weather, location search, geocode and location-sync APIs. Each
 * call is handed to getResult, and the method returns a Result2 of that API's response type.
 */
package velbelio

import javax.inject.Inject
import okhttp3.Cache

private const val START_ARTICLE_COUNT = "104"

private const val MAX_COUNT = "100"
private const val ORIGIN_SOURCE = "launcher"
class RemoteDataSource @Inject constructor(private val cache: Cache, internal val apiService: ArticlesApi, internal val weatherApiService: WeatherApi, private val locationService: NewsMarker,internal val locationSuggestionApiService: LocationApi, internal val locationSyncApiService:DeviceLocationApi) : BaseDataSource() {

    /**
     * Every value goes in as a query-map string: a fixed count, max, origin, version and domain,
     * plus location as ldesc and newsCategory as sec.
     */
    suspend fun fetchNews(newsCategory:String,location:String):Result2<NewsFeedResponse>{
        val map = HashMap<String, String>()
        map["actno"] = START_ARTICLE_COUNT
        map["maxno"] = MAX_COUNT
        map["origin"] = ORIGIN_SOURCE
        map["v"] = "1.0"
        map["d"] = "newsprompt.co"
        map["ldesc"] = location
        map["sec"] = newsCategory
        return getResult { apiService.getArticles(map)}

    }

    suspend fun fetchWeatherInfo(params:Map<String,@JvmSuppressWildcards Double>): Result2<WeatherInfoResponse> {
        return getResult { weatherApiService.fetchWeather("no-cache",params)}
    }

    suspend fun fetchLocationSuggestion(query:String):Result2<LocationSearchResponse>{
        return getResult { locationSuggestionApiService.searchLocations(query)}
    }

    suspend fun fetchCurrentGeoCode():Result2<GeoCodeResponse>{
        return getResult { locationSuggestionApiService.getCurrentGeoCode()}
    }

    suspend fun syncLocations(data: LocationSyncData):Result2<LocationSyncResponse>{
        return getResult { locationSyncApiService.postDeviceLocation(data)}
    }

}
