/*
 * Robolectric tests of the home screen's weather sidebar, run against LocalServer, which answers
 * weather, place look-up, news, sync and alert requests and logs every request URL. Most tests
 * start from sidebarWithWeather: it builds the launcher, taps the notch, and waits until the IP
 * look-up's place (Berlin) and the news have loaded. The tests then act on the sidebar through
 * tap, which sends real touch events, so a view that is hidden or covered fails the test. The
 * server's temperature is 30 minus half the latitude in °C, shown in °F unless the unit is
 * switched, which is how the expected notch texts are derived. Remote-config flags set with
 * remoteConfig are reset in finally blocks so they do not carry into later tests.
 */
package com.welrovan.android.myweather

import android.Manifest
import android.app.NotificationManager
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.messaging.FirebaseMessagingService
import com.welrovan.android.Screens
import com.welrovan.android.webpush.PushMessagingService
import org.junit.Rule
import velbelio.AlertItemBinding
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.RatingBar
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.billing.WeatherLiveAlertActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.welrovan.android.myweather.home.WeatherView
import com.welrovan.android.myweather.search.LocationSearchActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.AppPreferences
import velbelio.AppPreferences2
import velbelio.CityItemImplBinding
import velbelio.ForecastDetailBindingImpl2
import velbelio.ForecastHeaderBinding
import velbelio.RewardAdDialog
import velbelio.ForecastItemAdapter
import velbelio.LauncherAppState
import velbelio.NewsFeedBinding
import velbelio.RatingDialogFragment
import velbelio.SavedLocation
import velbelio.SavedLocationAdapter
import velbelio.WeatherNewsAdapter
import velbelio.MapCardBindingImpl
import velbelio.NewsTestSupport.remoteConfig
import android.graphics.drawable.BitmapDrawable
import com.welrovan.android.myweather.home.WeatherRadarActivity
import java.time.Duration

/** The weather sidebar as the home screen shows it: a tap on its notch opens it over the launcher. */
@RunWith(RobolectricTestRunner::class)
class WeatherSidebarTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun homeScreenReady() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        // With onboarding marked as completed, the launcher shows the home screen rather than the
        // welcome splash.
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        // The server is made reachable again, the client's address is placed at the first known
        // place, and the request log is emptied, so each test's request checks see only its own
        // traffic.
        LocalServer.reachable = true
        LocalServer.clientPlace = LocalServer.places[0]
        LocalServer.requests.clear()
        // No place saved by an earlier test: the sidebar starts from the device or the IP look-up.
        AppPreferences2.fromContext(app).putDouble("previous_latitude", 0.0)
    }

    @After
    fun serverBack() {
        // The live-alert test turns the server off, so it is turned back on for every test.
        LocalServer.reachable = true
        // No messaging token left for later tests' launchers to sync with.
        AppPreferences.getInstance().preferences.putString("fcm_token", null)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // idleFor advances the main looper's clock by 50 ms, which also runs delayed posts
            // that idle() alone would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("$what: not done in 30 s", condition())
    }

    private fun layOut(view: View) {
        // Two passes are made: the idle before the second pass runs anything the first layout
        // posted, such as adapter updates, and the second pass lays that out. Both passes use an
        // exact 1080×1920 frame.
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
        }
    }

    /** The home screen with its sidebar opened by a tap on the notch. */
    private fun openSidebar(): Pair<Launcher, WeatherView> {
        val launcher = screens.build(Launcher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The sidebar's view is a WeatherView; its thumbnail is the notch at the screen edge.
        val sidebar = launcher.sidebar.sidebarView as WeatherView
        sidebar.getThumbnailView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(launcher.sidebar.isVisible())
        return launcher to sidebar
    }

    /** Opened with location off: the IP look-up puts the device in Berlin, 30 - 52.52 / 2 = 3.74 °C. */
    private fun sidebarWithWeather(): Pair<Launcher, WeatherView> {
        val (launcher, sidebar) = openSidebar()
        // 3.74 °C is 38.7 °F, which the notch shows rounded as "39 °F".
        waitFor("weather for Berlin") { notchText(sidebar) == "39 °F" }
        // The wait lasts until the news requests have been answered, so the feed holds its news
        // rows before the tests read it.
        waitFor("news") { LocalServer.requests.count { "getApiArticles" in it } >= 2 }
        layOut(sidebar)
        return launcher to sidebar
    }

    /** A finger's tap on the middle of view where the sidebar lays it out: it reaches only a view shown there. */
    private fun tap(sidebar: WeatherView, view: View) {
        layOut(sidebar)
        // The view's bounds are mapped into the sidebar's coordinates, allowing for ancestor
        // offsets and scrolls, so the tap lands where the view actually appears.
        val box = Rect(0, 0, view.width, view.height).also { sidebar.offsetDescendantRectToMyCoords(view, it) }
        // isShown is false if the view or any ancestor is not visible, and an empty box means the
        // view has no size; either case fails the assert here.
        assertTrue("$view shown", view.isShown && !box.isEmpty)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point and time make a click. Dispatching them through
            // the sidebar lets an open drawer or overlay take the touch, as it would on a device.
            sidebar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, box.exactCenterX(), box.exactCenterY(), 0))
        }
        // Idling runs the work that the click handlers posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The system starts the app's messaging service as the messaging SDK asks: with a new token or a pushed message. */
    private fun startMessaging(intent: Intent) = Robolectric.buildService(PushMessagingService::class.java, intent).create().startCommand(0, 1)

    /**
     * The token goes in the "token" extra of a new-token intent, as the messaging service reads
     * it.
     */
    private fun newToken(token: String) = startMessaging(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token))

    private fun notchText(sidebar: WeatherView) =
        sidebar.getThumbnailView().findViewById<TextView>(R.id.notification_count_text).text.toString()

    /**
     * Only positions with a bound holder of one of the two row types are returned, so callers lay
     * out the list first; positions without a view are dropped.
     */
    private fun rows(list: RecyclerView): List<ViewDataBinding> = (0 until list.adapter!!.itemCount).mapNotNull {
        when (val holder = list.findViewHolderForAdapterPosition(it)) {
            is WeatherNewsAdapter.WeatherNewsHolder -> holder.binding
            is SavedLocationAdapter.SavedLocationViewHolder -> holder.binding
            else -> null
        }
    }

    private fun feed(sidebar: WeatherView) = rows(sidebar.findViewById(R.id.rv_weather))

    private fun drawerRows(sidebar: WeatherView): List<SavedLocationAdapter.SavedLocationViewHolder> {
        val list = sidebar.findViewById<RecyclerView>(R.id.menu_recycler)
        // The menu list can hold rows of other kinds; only rows whose model is a SavedLocation
        // count as places.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) as? SavedLocationAdapter.SavedLocationViewHolder }
            .filter { it.model is SavedLocation }
    }

    /**
     * A missing preference reads as "[]", which gives an empty list. City names are trimmed so
     * they compare equal to plain names such as "Berlin".
     */
    private fun saved() = org.json.JSONArray(AppPreferences2.fromContext(app).getString("saved_locations", "[]")).let { places ->
        (0 until places.length()).map { places.getJSONObject(it).getString("city").trim() to places.getJSONObject(it).getBoolean("selected") }
    }

    /** The drawer slides in frame by frame as it is drawn; nothing draws here, so the frames are run by hand. */
    private fun openDrawer(sidebar: WeatherView) {
        tap(sidebar, sidebar.findViewById(R.id.btnToggleDrawer))
        val drawer = sidebar.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Each poll calls computeScroll, which moves the drawer one step further along its slide.
        waitFor("the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
    }

    /** The user taps add, types the start of a place's name and picks the one suggestion. */
    private fun addBySearch(launcher: Launcher, sidebar: WeatherView, typed: String) {
        sidebar.findViewById<View>(R.id.iv_add_location).performClick()
        // The add icon starts the search screen for a result from the launcher; that request's
        // intent is later used to return the answer.
        val started = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(LocationSearchActivity::class.java.name, started.intent.component!!.className)
        val search = screens.build(LocationSearchActivity::class.java, started.intent).setup().get()
        search.findViewById<EditText>(R.id.et_search_location).setText(typed)
        // Advancing the clock by 600 ms runs the search work posted after the text changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val suggestions = search.findViewById<RecyclerView>(R.id.rv_locations)
        // The typed prefix is expected to match exactly one suggestion.
        waitFor("suggestions") { suggestions.adapter!!.itemCount == 1 }
        layOut(suggestions)
        suggestions.getChildAt(0).performClick()
        // Picking the suggestion finishes the search screen with its result set.
        assertTrue(search.isFinishing)
        // The search's result code and intent are handed to the launcher, as the system would
        // deliver them for that request.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    /** The share chooser's intent, or the intent itself when no chooser wraps it. */
    private fun shared(launcher: Launcher) = shadowOf(launcher).nextStartedActivity.let { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it }

    @Test
    fun openingTheSidebarShowsTheWeatherAndForecastForTheDeviceLocation() {
        val paris = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.857; longitude = 2.352; accuracy = 10f; time = System.currentTimeMillis()
        }
        // Paris is set as the GPS provider's last known fix, and the sidebar reads it once the
        // permission is granted.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris)
        val (launcher, sidebar) = openSidebar()
        // Without the location permission the sidebar asks for it; the user allows it.
        val request = shadowOf(launcher).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
        // Until then it shows the place last saved, or looks one up by IP (Berlin): that comes first.
        Thread.sleep(300)
        // Only when the IP look-up was requested does the test wait for Berlin to be shown before
        // it grants the permission.
        if (LocalServer.requests.any { "GetCurrGeoCode" in it }) waitFor("the IP's place") { notchText(sidebar) == "39 °F" }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission result is delivered to the launcher as the system's callback would
        // deliver it.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // 30 - 48.857 / 2 = 5.57 °C is 42 °F
        waitFor("weather for Paris") { notchText(sidebar) == "42 °F" }
        // The logged request with Paris's latitude shows that the weather was fetched for the
        // device's position.
        assertTrue(LocalServer.requests.any { "latitude=48.857" in it })
        // The geocoder knows no names here: the place is shown by its coordinates.
        assertEquals("48.857,2.352", sidebar.findViewById<TextView>(R.id.tv_location_text).text.toString())
        layOut(sidebar)
        val forecast = feed(sidebar).filterIsInstance<ForecastDetailBindingImpl2>().single()
        // The default forecast tab lists five days.
        assertEquals(5, (forecast.dailyList.adapter as ForecastItemAdapter).forecastList.size)
    }

    @Test
    fun theRadarCardShowsASnapshotOfTheLocationAndOpensTheLiveRadar() {
        remoteConfig(mapOf("enable_live_radar" to "true"))
        try {
            val (launcher, sidebar) = sidebarWithWeather()
            // The sidebar is laid out on every poll, so the map card gets a size and a bitmap once
            // the snapshot is ready.
            waitFor("the map snapshot") {
                layOut(sidebar)
                (feed(sidebar).filterIsInstance<MapCardBindingImpl>().single().imageView.drawable as? BitmapDrawable)?.bitmap != null
            }
            // A snapshot the size of the card's map.
            val card = feed(sidebar).filterIsInstance<MapCardBindingImpl>().single()
            val snapshot = (card.imageView.drawable as BitmapDrawable).bitmap
            assertTrue(card.mapView.height > 1)
            // The snapshot bitmap must match the map view's size exactly, and the map must be
            // taller than one pixel.
            assertEquals(card.mapView.width to card.mapView.height, snapshot.width to snapshot.height)
            card.container.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(WeatherRadarActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        } finally {
            remoteConfig(emptyMap())
        }
    }

    @Test
    fun theRadarShortcutOpensTheLiveRadarThroughTheLauncher() {
        val controller = screens.build(Launcher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The launcher receives the sidebar action with the radar extra as a new intent, the same
        // way a shortcut would deliver it.
        controller.newIntent(Intent(app, Launcher::class.java).setAction("com.android.launcher.action_sidebar_handler")
            .putExtra("sidebar_action", "radar_icon_click"))
        // One second of looper time runs the delayed handling that starts the radar screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(WeatherRadarActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun theForecastTabsShowFiveOrAllDaysAndItsShareButtonShares() {
        val (launcher, sidebar) = sidebarWithWeather()
        val forecast = feed(sidebar).filterIsInstance<ForecastDetailBindingImpl2>().single()
        fun days() = (forecast.dailyList.adapter as ForecastItemAdapter).forecastList.size
        // Tab 1 lists every day the server sends (eight), and tab 0 goes back to five.
        forecast.tabLayout.getTabAt(1)!!.select()
        layOut(sidebar)
        assertEquals(8, days())
        forecast.tabLayout.getTabAt(0)!!.select()
        layOut(sidebar)
        assertEquals(5, days())
        tap(sidebar, forecast.actionButton)
        assertEquals(Intent.ACTION_SEND, shared(launcher).action)
    }

    @Test
    fun theDrawerFootersUnitShareAndRateTapsAct() {
        remoteConfig(mapOf("sidebar_enable_in_app_review" to "true"))
        try {
            val (launcher, sidebar) = sidebarWithWeather()
            openDrawer(sidebar)
            // Switching to Celsius shows 3.74 °C rounded as "4 °C" and saves the unit as "C";
            // Fahrenheit saves "F" and shows 39 °F again.
            tap(sidebar, sidebar.findViewById(R.id.tv_celsius))
            assertEquals("4 °C", notchText(sidebar))
            assertEquals("C", AppPreferences2.fromContext(app).getString("weather_unit", null))
            tap(sidebar, sidebar.findViewById(R.id.tv_fahrenheit))
            assertEquals("39 °F", notchText(sidebar))
            assertEquals("F", AppPreferences2.fromContext(app).getString("weather_unit", null))

            tap(sidebar, sidebar.findViewById(R.id.tv_share_with_friends))
            val share = shared(launcher)
            assertEquals(Intent.ACTION_SEND, share.action)
            // The shared text carries the store's details link for this app's package.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=" + app.packageName))

            tap(sidebar, sidebar.findViewById(R.id.tv_rate_the_app))
            assertTrue(launcher.supportFragmentManager.findFragmentByTag("rating") is RatingDialogFragment)
        } finally {
            remoteConfig(emptyMap())
        }
    }

    @Test
    fun uiOptionsOneAndTwoShowTheSidebarWithItsPlaces() {
        // Each option gets its own launcher and remote config, reset in finally before the next
        // option runs.
        for (option in listOf(1, 2)) {
            remoteConfig(mapOf("sidebar_weather_ui_option" to "$option"))
            try {
                val (_, sidebar) = sidebarWithWeather()
                assertEquals(listOf("Berlin"), drawerRows(sidebar).map { (it.model as SavedLocation).city.trim() })
                // The refresh icon is shown only under option 2.
                assertEquals(option == 2, sidebar.findViewById<View>(R.id.iv_refresh).isShown)
            } finally {
                remoteConfig(emptyMap())
            }
        }
    }

    @Test
    fun underOptionOneTheFootersCelsiusSwitchesTheUnitsAndShareOpensTheChooser() {
        remoteConfig(mapOf("sidebar_weather_ui_option" to "1"))
        try {
            val (launcher, sidebar) = sidebarWithWeather()
            openDrawer(sidebar)
            tap(sidebar, sidebar.findViewById(R.id.tv_celsius))
            assertEquals("4 °C", notchText(sidebar))
            tap(sidebar, sidebar.findViewById(R.id.tv_share_with_friends))
            assertEquals(Intent.ACTION_SEND, shared(launcher).action)
        } finally {
            remoteConfig(emptyMap())
        }
    }

    @Test
    fun underOptionTwoTheForecastsUnlockBoxOpensTheRewardDialog() {
        remoteConfig(mapOf("sidebar_weather_ui_option" to "2", "rewarded_ads_enable" to "true"))
        try {
            val (launcher, sidebar) = sidebarWithWeather()
            // With rewarded ads on, tapping the forecast header's box opens the reward dialog.
            tap(sidebar, feed(sidebar).filterIsInstance<ForecastHeaderBinding>().single().container)
            assertTrue(launcher.supportFragmentManager.findFragmentByTag("##RewardDialogFragment##") is RewardAdDialog)
        } finally {
            remoteConfig(emptyMap())
        }
    }

    @Test
    fun aTapOnASavedPlacesNameShowsItAndATapOnItsRemoveIconRemovesIt() {
        val (launcher, sidebar) = sidebarWithWeather()
        addBySearch(launcher, sidebar, "Pa")
        waitFor("weather for Paris") { notchText(sidebar) == "42 °F" }
        openDrawer(sidebar)
        // The first drawer row is Berlin, saved before Paris was added.
        tap(sidebar, (drawerRows(sidebar)[0].binding as CityItemImplBinding).titleText)
        waitFor("weather for Berlin") { notchText(sidebar) == "39 °F" }
        // The drawer closes on a selection; opened again, a tap on the icon removes the place.
        val drawer = sidebar.findViewById<DrawerLayout>(R.id.drawerLayout)
        waitFor("the drawer closed") { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
        openDrawer(sidebar)
        tap(sidebar, (drawerRows(sidebar)[0].binding as CityItemImplBinding).actionIcon)
        // After the removal, the saved places hold only Paris.
        waitFor("Berlin forgotten") { saved().map { it.first } == listOf("Paris, France") }
    }

    @Test
    fun theDeviceSyncHoldsAPlaceAddedAndNotOneRemoved() {
        val (launcher, sidebar) = sidebarWithWeather()
        // The sync for this token is looked up under "device-30".
        newToken("device-30:token")
        // Synced places are read by their "area" field in the order the server holds them; null
        // means nothing has been synced yet.
        fun synced() = LocalServer.syncedDevices["device-30"]?.let { places -> (0 until places.length()).map { places.getJSONObject(it).getString("area").trim() } }
        waitFor("Berlin synced") { synced() == listOf("Berlin") }
        addBySearch(launcher, sidebar, "To")
        waitFor("Tokyo synced") { synced() == listOf("Berlin", "Tokyo, Japan") }
        layOut(sidebar)
        (drawerRows(sidebar)[1].binding as CityItemImplBinding).actionIcon.performClick()
        waitFor("Tokyo no longer synced") { synced() == listOf("Berlin") }
    }

    @Test
    fun refreshFetchesTheWeatherAgain() {
        val (_, sidebar) = sidebarWithWeather()
        val progress = sidebar.findViewById<View>(R.id.progress_container)
        assertEquals(View.GONE, progress.visibility)
        sidebar.findViewById<View>(R.id.iv_refresh).performClick()
        // Shown while the weather loads (the 15-minute response cache answers it), hidden once it is in.
        assertEquals(View.VISIBLE, progress.visibility)
        waitFor("the refreshed weather") { progress.visibility == View.GONE }
        assertEquals("39 °F", notchText(sidebar))
    }

    @Test
    fun placesAddedBySearchAreSelectedInTheDrawerAndRemovedLeavingTheOthersWithOneSelected() {
        val (launcher, sidebar) = sidebarWithWeather()
        // Tokyo: 30 - 35.677 / 2 = 12.16 °C is 54 °F; the drawer lists it, selected, after Berlin.
        addBySearch(launcher, sidebar, "To")
        waitFor("weather for Tokyo") { notchText(sidebar) == "54 °F" }
        assertEquals("Tokyo, Japan", sidebar.findViewById<TextView>(R.id.tv_location_text).text.toString().trim())
        // Paris: 30 - 48.857 / 2 = 5.57 °C is 42 °F.
        addBySearch(launcher, sidebar, "Pa")
        waitFor("weather for Paris") { notchText(sidebar) == "42 °F" }
        layOut(sidebar)
        fun drawer() = drawerRows(sidebar).map { (it.model as SavedLocation).city.trim() to (it.model as SavedLocation).selected }
        // The place added last is the selected one; earlier places are kept but unselected.
        assertEquals(listOf("Berlin" to false, "Tokyo, Japan" to false, "Paris, France" to true), drawer())

        // Selecting Berlin shows its weather again.
        drawerRows(sidebar)[0].itemView.performClick()
        waitFor("weather for Berlin") { notchText(sidebar) == "39 °F" }
        layOut(sidebar)
        assertEquals(listOf("Berlin" to true, "Tokyo, Japan" to false, "Paris, France" to false), drawer())

        // Removing Tokyo takes it off the drawer and the saved places; the other two stay, Berlin selected.
        (drawerRows(sidebar)[1].binding as CityItemImplBinding).actionIcon.performClick()
        layOut(sidebar)
        // The drawer updates at once after the removal, while the saved preference catches up
        // later, which is why the saved check waits.
        assertEquals(listOf("Berlin" to true, "Paris, France" to false), drawer())
        waitFor("Tokyo forgotten") { saved() == listOf("Berlin" to true, "Paris, France" to false) }
    }

    @Test
    fun aWeatherNewsArticleOpensInTheFullScreenPage() {
        val (launcher, sidebar) = sidebarWithWeather()
        val news = feed(sidebar).filterIsInstance<NewsFeedBinding>().single()
        layOut(sidebar)
        news.recyclerView.getChildAt(0).performClick()
        val page = shadowOf(launcher).nextStartedActivity
        assertEquals(FullScreenWebActivity::class.java.name, page.component!!.className)
        // Articles are pages on LocalServer under "article/", so the page's URL starts with the
        // server's base URL.
        assertTrue(page.getStringExtra("url")!!.startsWith(System.getProperty(LocalServer.URL_PROPERTY)!! + "article/"))

        val screen = screens.build(FullScreenWebActivity::class.java, page).setup()
        val web = shadowOf(screen.get().findViewById<WebView>(R.id.custom_web_view_full_screen))
        assertEquals(page.getStringExtra("url"), web.lastLoadedUrl)
        // Another article sent to the open page replaces the first.
        val next = page.getStringExtra("url") + "?next"
        // A new intent to the open screen loads its url into the same web view.
        screen.newIntent(Intent(page).putExtra("url", next))
        assertEquals(next, web.lastLoadedUrl)
    }

    @Test
    fun theNewsClickDueAnAdOpensTheArticleWhenNoAdIsLoadedAndTheRadarExitAdIsOn() {
        remoteConfig(mapOf("enable_radar_exit_interstitial" to "true", "sidebar_news_click_interstitial_ad_max_count" to "1"))
        try {
            val (launcher, sidebar) = sidebarWithWeather()
            val news = feed(sidebar).filterIsInstance<NewsFeedBinding>().single()
            layOut(sidebar)
            news.recyclerView.getChildAt(0).performClick()
            // With no ad loaded, the click still opens the article. The safe calls make a missing
            // start fail the assert instead of throwing.
            assertEquals(FullScreenWebActivity::class.java.name, shadowOf(launcher).nextStartedActivity?.component?.className)
        } finally {
            remoteConfig(emptyMap())
        }
    }

    /** The footer's "rate the app" opens the rating sheet; the stars are given as a touch gives them. */
    private fun rate(launcher: Launcher, sidebar: WeatherView, stars: Float): RatingDialogFragment {
        sidebar.findViewById<View>(R.id.tv_rate_the_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = launcher.supportFragmentManager.findFragmentByTag("rating") as RatingDialogFragment
        val bar = sheet.requireView().findViewById<RatingBar>(R.id.rating_bar)
        // The listener is called with fromUser true, which is how a touch on the stars reports the
        // rating.
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars, true)
        sheet.requireView().findViewById<View>(R.id.action_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun aLowRatingSendsFeedbackToTheReviewStoreUnderTheIdTheAppWroteAtItsStart() {
        // The user id is read before the sidebar opens, because the app writes it when it starts.
        val userId = AppPreferences.getInstance().preferences.getString("unique_user_id", null)!!
        val (launcher, sidebar) = sidebarWithWeather()
        val sheet = rate(launcher, sidebar, 2f)
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.feedback_layout).visibility)
        sheet.requireView().findViewById<EditText>(R.id.et_feedback).setText("Too few cities")
        // The second tap on next sends the feedback and switches the sheet to its thank-you
        // layout.
        sheet.requireView().findViewById<View>(R.id.action_next).performClick()
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.thankyou_layout).visibility)
        // The review is stored in the inAppReviews collection under the user's id, with the rating
        // and feedback checked below.
        waitFor("the review stored") { FirebaseFirestore.getInstance().storedDocument("inAppReviews", userId) != null }
        val review = FirebaseFirestore.getInstance().storedDocument("inAppReviews", userId)!!
        assertEquals(2, review.get("rating").asInt)
        assertEquals("Too few cities", review.get("feedback").asString)
    }

    @Test
    fun aHighRatingOpensTheStorePage() {
        val (launcher, sidebar) = sidebarWithWeather()
        val sheet = rate(launcher, sidebar, 5f)
        // Five stars show the store layout, and next opens the store's details page.
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.feedback_play_store_layout).visibility)
        sheet.requireView().findViewById<View>(R.id.action_next).performClick()
        assertEquals("market://details?id=com.weatherport.android", shadowOf(launcher).nextStartedActivity.dataString)
    }

    @Test
    fun aNewMessagingTokenSyncsTheSavedPlacesToTheServer() {
        sidebarWithWeather()
        newToken("device-25:token")
        // The new token is saved under "fcm_token", and the places are synced under the token's
        // device part.
        assertEquals("device-25:token", AppPreferences.getInstance().preferences.getString("fcm_token", null))
        waitFor("Berlin synced") { LocalServer.syncedDevices["device-25"]?.optJSONObject(0)?.getString("area")?.trim() == "Berlin" }
    }

    @Test
    fun aSyncedPlaceWithAnAlertShowsTheAlertCardWhoseTapAndNotificationOpenTheAlert() {
        val (launcher, sidebar) = sidebarWithWeather()
        newToken("device-26:token")
        // Berlin has a frost warning: the server pushes it, and the system hands it to the app's messaging service.
        waitFor("the alert pushed") { shadowOf(app).peekNextStartedService()?.action == FirebaseMessagingService.ACTION_MESSAGE }
        val push = shadowOf(app).nextStartedService
        // The pushed intent is run through the service the way the system would start it, which
        // posts the notification and updates the alert card.
        startMessaging(push)
        val url = push.getStringExtra("alert_url")!!

        tap(sidebar, feed(sidebar).filterIsInstance<AlertItemBinding>().single().alertButton)
        val screen = shadowOf(launcher).nextStartedActivity
        assertEquals(WeatherLiveAlertActivity::class.java.name, screen.component!!.className)
        // The alert card opens the alert screen with the same URL that the push carried.
        assertEquals(url, screen.getStringExtra("url"))

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.channelId == PushMessagingService.ALERT_CHANNEL }
        // The notification's content intent is the intent it would start, so the alert screen is
        // built from it.
        val opened = shadowOf(notification.contentIntent).savedIntent
        val alert = screens.build(WeatherLiveAlertActivity::class.java, opened).setup().get()
        waitFor("the alert") { alert.findViewById<View>(R.id.weather_live_alert_content_container).visibility == View.VISIBLE }
        assertEquals("Frost Warning", alert.findViewById<TextView>(R.id.weather_live_alert_title).text.toString())
    }

    @Test
    fun aLiveAlertIsFetchedAndShownOrTakenAsExpired() {
        fun alert(latitude: Double, longitude: Double): WeatherLiveAlertActivity {
            // The alert URL points LocalServer's alert endpoint at the given coordinates.
            val url = System.getProperty(LocalServer.URL_PROPERTY) + "forecast/alert?lat=$latitude&lon=$longitude"
            val activity = screens.build(WeatherLiveAlertActivity::class.java,
                Intent(app, WeatherLiveAlertActivity::class.java).putExtra("url", url)).setup().get()
            waitFor("the alert") { activity.findViewById<View>(R.id.weather_live_alert_content_container).visibility == View.VISIBLE }
            return activity
        }
        val berlin = alert(52.52, 13.405)
        assertEquals("Frost Warning", berlin.findViewById<TextView>(R.id.weather_live_alert_title).text.toString())
        assertTrue(berlin.findViewById<TextView>(R.id.weather_live_alert_summary).text.toString().contains("WHERE...Berlin, Germany."))
        // Sydney's weather warrants no event: the alert is over.
        val sydney = alert(-33.869, 151.209)
        // For Sydney the server sends no event, so the screen shows its expired view.
        assertEquals(View.VISIBLE, sydney.findViewById<View>(R.id.weather_live_alert_expired).visibility)

        // With no answer, the alert's page is handed to a browser and the screen closes.
        LocalServer.reachable = false
        val url = System.getProperty(LocalServer.URL_PROPERTY) + "forecast/alert?lat=0&lon=0"
        val offline = screens.build(WeatherLiveAlertActivity::class.java,
            Intent(app, WeatherLiveAlertActivity::class.java).putExtra("url", url)).setup().get()
        waitFor("the browser") { offline.isFinishing }
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }
}
