/*
 * Builds LocationRepository by hand from the generated Dagger factories, each wrapped in
 * DoubleCheck so that every provider yields one instance. Its suspend calls run under runBlocking
 * against LocalServer. The assertions check both the returned Result2 data and what LocalServer
 * recorded, such as request URLs and synced devices. LocalServer state carries across tests, so
 * request counts are taken from a starting size.
 */
package velbelio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository wired by the app's Dagger factories, against the local server the App starts. */
@RunWith(RobolectricTestRunner::class)
class LocationRepositoryTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The factories are cast to Provider, and DoubleCheck.provider memoizes each one, so a
     * dependency is built once per provider.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provider(factory: Any): Provider<T> = DoubleCheck.provider(factory as Provider<T>)

    private val repository: LocationRepository = run {
        val network = CacheConfig()
        val contextProvider = provider<Context>(ContextFactory.create(AppContextModule(context)))
        // The client and the remote source each wrap their own CacheFactory2 provider, so each
        // gets its own cache instance.
        val client = provider<okhttp3.OkHttpClient>(OkHttpClientFactory.create(network,
                provider(HttpLoggingInterceptorFactory.create(network)), provider(CacheFactory2.create(network, contextProvider)),
                provider(RequestCacheInterceptorFactory.create(network)), provider(ChuckInterceptorFactory.create(network, contextProvider))))
        val remote = provider<RemoteDataSource>(RemoteDataSourceFactory.create(provider(CacheFactory2.create(network, contextProvider)),
                provider(HomePageServiceFactory.create(network, client)), provider(ExtensionServiceFactory.create(network, client)),
                provider(GeoPluginServiceFactory.create(network, client)), provider(ApiServiceFactory.create(network, client)),
                provider(WeatherServiceFactory.create(network, client))))
        val local = provider<LocalDataSource>(LocalDataSourceFactory.create(provider(DatabaseFactory.create(PlaceholderModule(), contextProvider))))
        NewsRepositoryFactory.create(PlaceholderModule(), remote, local).get() as LocationRepository
    }

    @Test
    fun currentWeatherAndForecastForALocation() {
        val weather = runBlocking { repository.fetchCurrentWeather(mapOf("latitude" to 52.52, "longitude" to 13.405)) }

        assertEquals(Result2.Status2.SUCCESS, weather.status)
        // The expected value is 30 - 52.52 / 2 = 3.74, to within 0.001.
        assertEquals(30 - 52.52 / 2, weather.data!!.currently.temperature, 0.001)
        assertEquals(48, weather.data!!.hourly.data.size)
        assertEquals(8, weather.data!!.daily.data.size)
    }

    @Test
    fun locationSuggestionsForATypedQueryAndNoneForAnEmptyOne() {
        val found = runBlocking { repository.fetchCityInfo("Be") }.data!!.data.locations

        // The prefix Be matches two places, in this order, and an empty query gives an empty list
        // rather than an error.
        assertEquals(listOf("Berlin, Germany", "Bern, Switzerland"), found.map { it.address })
        assertEquals(emptyList<Locations>(), runBlocking { repository.fetchCityInfo("") }.data!!.data.locations)
    }

    @Test
    fun currentLocationByGeocode() {
        // Sets the place the server reports for the client, so the geocode answer is Tokyo.
        LocalServer.clientPlace = LocalServer.places.first { it.name == "Tokyo" }

        val geo = runBlocking { repository.fetchLocation() }.data!!.geoLocation

        // The city comes back in lower case, with the coordinates joined as lat,long.
        assertEquals("tokyo", geo.city)
        assertEquals("35.677,139.65", geo.latLongString)
    }

    @Test
    fun savedAddressesRoundTripAndOlderLayoutsAreMigrated() {
        runBlocking {
            // Paris is saved twice, and the later save with a temperature replaces the first.
            // Berlin, marked as current, comes first in the list.
            repository.saveAddress(SavedLocation(48.857, 2.352, "Paris"))
            repository.saveAddress(SavedLocation(52.52, 13.405, "Berlin", isCurrentLocation = true))
            repository.saveAddress(SavedLocation(48.857, 2.352, "Paris", temperature = 20.0))
        }
        val saved = runBlocking { repository.loadAddresses() }
        assertEquals(listOf("Berlin", "Paris"), saved.map { it.city })
        assertEquals(20.0, saved[1].temperature, 0.0)

        // Writes a list that uses the older short-key layout; loading must still read it.
        AppPreferences2.fromContext(context).putString("saved_locations",
                """[{"eqp":51.507,"eqq":-0.128,"eqr":"London","eqs":0.0,"eqt":true,"equ":false}]""")
        val migrated = runBlocking { repository.loadAddresses() }
        assertEquals("London", migrated.single().city)
        assertEquals(-0.128, migrated.single().longitude, 0.0)
    }

    @Test
    fun savedLocationsAreSyncedForAlerts() {
        // The token, the device id and one location; the server files the sync under device7.
        val sync = LocationSyncData("device7:token", "device7", listOf(SyncLocation("52.52", "13.405", "Berlin", "10115")))

        val answer = runBlocking { repository.fetchAlerts(sync) }

        assertEquals(Result2.Status2.SUCCESS, answer.status)
        assertEquals("Berlin", LocalServer.syncedDevices.getValue("device7").getJSONObject(0).getString("area"))
    }

    @Test
    fun responsesAreCachedForFifteenMinutesButWeatherAsksTheServerEachTime() {
        // Only requests made from here on are counted, since LocalServer keeps the earlier ones.
        val before = LocalServer.requests.size
        runBlocking {
            repository.fetchCityInfo("Syd")
            repository.fetchCityInfo("Syd")
            repository.fetchCurrentWeather(mapOf("latitude" to 1.0, "longitude" to 2.0))
            repository.fetchCurrentWeather(mapOf("latitude" to 1.0, "longitude" to 2.0))
        }
        val asked = LocalServer.requests.drop(before)
        // Two identical suggestion calls reach the server once, the second answered from the HTTP
        // cache, while both weather calls reach it.
        assertEquals(1, asked.count { it.contains("GetLocationSuggestions") })
        assertEquals(2, asked.count { it.contains("weatherAdapter") })
        // The cached answer must still carry locations.
        assertTrue(runBlocking { repository.fetchCityInfo("Syd") }.data!!.data.locations.isNotEmpty())
    }
}
