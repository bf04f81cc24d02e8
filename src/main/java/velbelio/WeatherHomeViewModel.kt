/*
 * Holds the weather screen's state as LiveData and fills it from LocationRepository in
 * viewModelScope coroutines. News, weather and IP location calls post their results straight into
 * the matching fields. Address edits run through helper tasks that load the whole list, change it
 * and save it back. Those writes, and the read that starts a location sync, share the
 * single-thread addressChanges dispatcher, so they happen in the order requested. syncLocations
 * returns its own LiveData, adds geocoded postal codes and sends the data with retries through
 * retryIO.
 */
package velbelio

import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import velbelio.Result2
import velbelio.Result2.Status2
import velbelio.SavedLocation
import velbelio.SyncLocation

class WeatherHomeViewModel @Inject constructor(
    internal val dataRepository: LocationRepository
) : ViewModel() {

    /**
     * Posted only by getAllLocations; saving, updating or deleting an address does not repost it.
     */
    val savedAddresses = MutableLiveData<List<SavedLocation>>()
    val newsResult = MutableLiveData<NewsResponse>()
    val weatherResult = MutableLiveData<Result2<WeatherInfoResponse?>>()
    val ipLocation = MutableLiveData<Result2<GeoCodeResponse?>>()
    val isLoading = MutableLiveData<Boolean>()
    /** The saved addresses are read and written back whole: one change at a time, in the order asked. */
    private val addressChanges = Dispatchers.IO.limitedParallelism(1)

    fun getNewsData() {
        // Both news requests start at once; the launch below awaits them so that one NewsResponse
        // carries both feeds.
        val weatherNewsResponseDeferred: Deferred<NewsFeedResponse?> = viewModelScope.async {
            withContext(Dispatchers.IO) {
                getNews("weather", "159")
            }
        }
        val allNewsResponseDeferred: Deferred<NewsFeedResponse?> = viewModelScope.async {
            withContext(Dispatchers.IO) {
                getNews("topnews", "128")
            }
        }
        viewModelScope.launch {
            try {
                val allNews: NewsFeedResponse? = allNewsResponseDeferred.await()
                val weatherNews: NewsFeedResponse? = weatherNewsResponseDeferred.await()
                newsResult.postValue(NewsResponse(allNews, weatherNews))
            } catch (e: ClassCastException) {
                isLoading.postValue(false)
            }
        }
    }


    /**
     * Maps the repository status to the feed: data on SUCCESS, and null on ERROR or LOADING. It
     * updates isLoading along the way.
     */
    suspend fun getNews(section: String, tab: String): NewsFeedResponse? {
        val data = dataRepository.fetchForecast(section, tab)
        isLoading.postValue(true)
        return when (data.status) {
            Status2.SUCCESS -> {
                isLoading.postValue(false)
                data.data
            }
            Status2.ERROR -> {
                isLoading.postValue(false)
                null
            }
            Status2.LOADING -> {
                isLoading.postValue(true)
                null
            }
        }
    }

    fun getWeatherData(lat: Double, lon: Double) {
        // Loading is posted before the request starts, so observers see it at once.
        weatherResult.postValue(Result2.loading())
        viewModelScope.launch {
            val hashMap = HashMap<String, Double>()
            hashMap["latitude"] = lat
            hashMap["longitude"] = lon
            weatherResult.postValue(dataRepository.fetchCurrentWeather(hashMap))
        }
    }

    fun fetchIpLocation() {
        viewModelScope.launch {
            ipLocation.postValue(dataRepository.fetchLocation())
        }
    }

    fun addLocation(address: SavedLocation) {
        // Runs on addressChanges so that a save is ordered with updates and deletes.
        viewModelScope.launch(addressChanges) {
            dataRepository.saveAddress(address)
        }
    }

    fun getAllLocations() {
        viewModelScope.launch(Dispatchers.IO) { SavedAddressLoader(this@WeatherHomeViewModel).execute() }
    }

    fun updateLocation(address: SavedLocation) {
        viewModelScope.launch(addressChanges) { AddressStateUpdater(this@WeatherHomeViewModel, address).execute() }
    }

    fun deleteLocation(address: SavedLocation) {
        viewModelScope.launch(addressChanges) { DeleteAddressTask(this@WeatherHomeViewModel, address).execute() }
    }

    fun syncLocations(context: Context, fcmToken: String): LiveData<Result2<LocationSyncResponse?>> {
        // A new LiveData is made for each call and carries only this sync's result.
        val result = MutableLiveData<Result2<LocationSyncResponse?>>()

        viewModelScope.launch(Dispatchers.IO) {
            // Read after the address changes asked before it.
            val savedLocations = withContext(addressChanges) { dataRepository.loadAddresses() }

            // With nothing to sync, a success with an empty response is posted and no request is
            // made.
            if (savedLocations.isEmpty() || fcmToken.isEmpty()) {
                result.postValue(Result2.success(LocationSyncResponse("", "", emptyList())))
                return@launch
            }

            val geocoder: Geocoder? =
                if (Geocoder.isPresent()) {
                    Geocoder(context, Locale.getDefault())
                } else {
                    null
                }

            // Reverse-geocodes each saved location's coordinates. With no Geocoder, or when the
            // lookup throws (including an empty result list at index 0), the postal code stays
            // empty.
            val syncLocations = savedLocations.map { location ->
                var postalCode = ""
                try {
                    postalCode = if (geocoder != null) {
                        geocoder.getFromLocation(location.latitude, location.longitude, 1)[0].postalCode ?: ""
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    // Postal code stays empty when the lookup fails
                }
                SyncLocation(
                    location.latitude.toString(),
                    location.longitude.toString(),
                    location.city,
                    postalCode
                )
            }

            // deviceId is the part of the token before the first colon; for example, "abc:xyz"
            // gives "abc".
            val syncData = LocationSyncData(
                fcmToken = fcmToken,
                deviceId = fcmToken.substring(0, fcmToken.indexOf(":")),
                locations = syncLocations
            )

            // With times 3, the first two attempts are retried after 100 ms and then 200 ms. The
            // third attempt's result is posted as it is, even an ERROR.
            val response = retryIO(
                times = 3,
                initialDelay = 100,
                maxDelay = 5000,
                factor = 2.0
            ) {
                dataRepository.fetchAlerts(syncData)
            }

            result.postValue(response)
        }
        return result
    }

    // Retries on an error result or IOException with a growing delay; the last attempt is not caught
    private suspend fun <T> retryIO(
        times: Int,
        initialDelay: Long,
        maxDelay: Long,
        factor: Double,
        block: suspend () -> T
    ): T {
        var delayTime = initialDelay
        // Each try except the last catches failures, and an ERROR result is turned into an
        // IOException so that it is retried too.
        repeat(times - 1) {
            try {
                return block().also { if ((it as? Result2<*>)?.status == Status2.ERROR) throw IOException(it.message) }
            } catch (e: IOException) {
                delay(delayTime)
                // The delay grows by factor and is capped at maxDelay, for example 100, 200, 400
                // and so on up to 5000.
                delayTime = (delayTime * factor).toLong().coerceAtMost(maxDelay)
            }
        }
        return block()
    }

}
