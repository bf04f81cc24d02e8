/*
 * Checks the sidebar's rules without a screen: temperature formatting and rounding, background
 * image URLs for condition codes, the address list kept by SimpleAddressController, and
 * WeatherHomeViewModel's handling of saved addresses and of the alert sync. The Addresses
 * repository keeps addresses in memory. Its network fetches throw, each save replaces the whole
 * list and counts a write, and each alert sync takes the next queued answer. The ordering test
 * slows every read, so changes run at once would lose writes.
 */
package velbelio

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.myweather.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/**
 * The sidebar's rules: temperature units, background pictures, the saved-location list, the alert
 * sync's retries.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherRulesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun temperaturesAreCelsiusUnlessTheFahrenheitUnitIsAsked() {
        // The formatter is given the unit as one of these two label strings.
        val f = context.getString(R.string.fahrenheit_)
        val c = context.getString(R.string.celsius_)
        // 20 °C × 9/5 + 32 = 68; −40 is the same in both scales.
        assertEquals("68", WeatherUtils.formatTemperature(context, f, 20.0))
        assertEquals("-40", WeatherUtils.formatTemperature(context, f, -40.0))
        // Rounded to the nearest degree, not truncated: 3.74 gives 4 and −1.26 gives −1.
        assertEquals("4", WeatherUtils.formatTemperature(context, c, 3.74))
        assertEquals("-1", WeatherUtils.formatTemperature(context, c, -1.26))
    }

    @Test
    fun everyConditionsBackgroundIsAPictureInItsFolder() {
        // Codes from several condition groups, with both day (d) and night (n) suffixes.
        for (code in listOf("01d", "02n", "04d", "10n", "13d", "50d", "50n")) {
            val url = WeatherIconMapper.getBackgroundImage(code)
            // The backreference makes the file name repeat its folder name, followed by a digit 0
            // to 3 and .jpg.
            assertTrue(url, Regex(".*/image/([a-z-]+)/\\1[0-3]\\.jpg").matches(url))
        }
    }

    /** A repository holding its addresses in memory, answering the alert sync as told; each read takes readMillis. */
    private class Addresses(vararg cities: String, val readMillis: Long = 0) : LocationRepository {
        /**
         * Duplicates are kept, so a city can be saved twice.
         */
        val saved = cities.map { SavedLocation(city = it) }.toMutableList()
        /**
         * The test polls this count while the view model's coroutines may update it on another
         * thread.
         */
        @Volatile var writes = 0
        /**
         * Each sync attempt removes one answer; an extra attempt would make removeFirst throw
         * NoSuchElementException.
         */
        var syncAnswers = ArrayDeque<Result2<LocationSyncResponse?>>()
        var syncs = 0
        /**
         * Any code path that reaches these fetches fails with IOException.
         */
        override suspend fun fetchForecast(city: String, lang: String) = throw IOException()
        override suspend fun fetchCurrentWeather(queries: Map<String, Double>) = throw IOException()
        override suspend fun fetchCityInfo(city: String) = throw IOException()
        override suspend fun fetchLocation() = throw IOException()
        // As the app's store does: the whole list is read, changed and written back.
        override suspend fun saveAddress(location: SavedLocation) { saveAddresses(loadAddresses() + location) }
        /**
         * Replaces the whole list; each call counts as one write.
         */
        override suspend fun saveAddresses(locations: List<SavedLocation>) { saved.clear(); saved.addAll(locations); writes++ }
        /**
         * Returns a copy and then sleeps, so a concurrent change can read the same old list before
         * either writes.
         */
        override suspend fun loadAddresses(): List<SavedLocation> = ArrayList(saved).also { Thread.sleep(readMillis) }
        override suspend fun fetchAlerts(data: LocationSyncData): Result2<LocationSyncResponse?> { syncs++; return syncAnswers.removeFirst() }
    }

    @Test
    fun theDrawerSelectsTheNewestAddressKeepsOneCurrentLocationFirstAndReselectsOnRemoval() {
        val events = mutableListOf<String>()
        val callback = object : AddressListController.AddressCallback {
            override fun onAddressRemoved(address: SavedLocation) { events += "removed ${address.city}" }
            override fun onLocationSelected(latitude: Double, longitude: Double, city: String) { events += "selected $city" }
            override fun onAddClicked() {}
            override fun onAddressUpdated(address: SavedLocation) {}
            override fun onPremiumPromoClicked() {}
            override fun onManageClicked() {}
            override fun onSettingsClicked() {}
            override fun getUserPremiumStatus() = false
        }
        val drawer = SimpleAddressController(RecyclerView(context), callback)
        // Lists the saved cities in adapter order, marking the selected one with "*".
        fun list() = drawer.adapter.items.filterIsInstance<SavedLocation>().map { (if (it.selected) "*" else "") + it.city }

        drawer.updateAddress(SavedLocation(1.0, 1.0, "Paris"), false)
        drawer.updateAddress(SavedLocation(2.0, 2.0, "Tokyo"), false)
        // The newest address becomes the selected one.
        assertEquals(listOf("Paris", "*Tokyo"), list())
        // The device's own place goes first; a second fix replaces it rather than adding one.
        drawer.updateAddress(SavedLocation(3.0, 3.0, "Berlin", isCurrentLocation = true), false)
        drawer.updateAddress(SavedLocation(4.0, 4.0, "Bern", isCurrentLocation = true), false)
        // Two current-location fixes leave only Bern, placed first and selected.
        assertEquals(listOf("*Bern", "Paris", "Tokyo"), list())
        // A known city is updated in place and selected.
        drawer.updateAddress(SavedLocation(1.5, 1.5, "Paris", 9.0), false)
        assertEquals(listOf("Bern", "*Paris", "Tokyo"), list())
        assertEquals(1.5, drawer.findByCity("Paris")!!.latitude, 0.0)

        // Removing the selected address selects the one above it; removing another changes nothing else.
        events.clear()
        // onAddressSelected removes the address here: the events show the removal, then selection
        // of the address above it.
        drawer.onAddressSelected(drawer.findByCity("Paris")!!)
        assertEquals(listOf("removed Paris", "selected Bern"), events)
        assertEquals(listOf("*Bern", "Tokyo"), list())
        // Removing an unselected address leaves the selection on Bern.
        drawer.onAddressSelected(drawer.findByCity("Tokyo")!!)
        assertEquals(listOf("*Bern"), list())
    }

    @Test
    fun theSavedAddressesKeepOneSelectedCityAndLoseEveryCopyOfARemovedOne() {
        val repository = Addresses("Paris", "Tokyo", "Paris")
        val model = WeatherHomeViewModel(repository)
        runBlocking { AddressStateUpdater(model, SavedLocation(city = "Tokyo")).execute() }
        // Selecting Tokyo clears the flag on both copies of Paris.
        assertEquals(listOf(false, true, false), repository.saved.map { it.selected })
        runBlocking { DeleteAddressTask(model, SavedLocation(city = "Paris")).execute() }
        // Deleting Paris removes both copies.
        assertEquals(listOf("Tokyo"), repository.saved.map { it.city })
    }

    @Test
    fun addressChangesAskedTogetherAreMadeOneAfterAnotherInTheirOrder() {
        // A 50 ms read would let overlapping changes read the same list, so one change's write
        // would be lost.
        val repository = Addresses("Berlin", readMillis = 50)
        val model = WeatherHomeViewModel(repository)
        // As the sidebar asks when a place is added: save it, then select it.
        for (city in listOf("Tokyo", "Paris")) {
            model.addLocation(SavedLocation(city = city, selected = true))
            model.updateLocation(SavedLocation(city = city))
        }
        model.deleteLocation(SavedLocation(city = "Tokyo"))
        // Two adds, two updates and one delete: five writes in total.
        NewsTestSupport.waitFor("five changes") { repository.writes == 5 }
        // Paris, selected last, keeps the selection, and Tokyo is gone.
        assertEquals(listOf("Berlin" to false, "Paris" to true), repository.saved.map { it.city to it.selected })
    }

    @Test
    fun theAlertSyncTriesThreeTimesOnErrorsAndStopsAtTheFirstSuccess() {
        fun sync(repository: Addresses): Result2<LocationSyncResponse?> {
            // A fresh view model for each repository; its result is read through
            // NewsTestSupport.valueOf.
            val result = WeatherHomeViewModel(repository).syncLocations(context, "device-7:token")
            return NewsTestSupport.valueOf(result)
        }
        // Three queued errors give three attempts and then an error status.
        val failing = Addresses("Paris").apply { repeat(3) { syncAnswers.add(Result2.error("code=503,error=")) } }
        assertEquals(Result2.Status2.ERROR, sync(failing).status)
        assertEquals(3, failing.syncs)

        val recovering = Addresses("Paris").apply {
            // One error, then a success: the sync stops after the second attempt.
            syncAnswers.add(Result2.error("no network")); syncAnswers.add(Result2.success(LocationSyncResponse("t", "d", emptyList())))
        }
        assertEquals(Result2.Status2.SUCCESS, sync(recovering).status)
        assertEquals(2, recovering.syncs)

        // Nothing saved: nothing is sent, and the sync reports an empty success.
        val empty = Addresses()
        assertEquals(Result2.Status2.SUCCESS, sync(empty).status)
        // With nothing saved, no sync call is made, yet the result is a success.
        assertEquals(0, empty.syncs)
    }
}
