/*
 * Robolectric tests that open each launcher and browser screen the way a user reaches it. They
 * check that the screen's ad placement fills and reports an impression, and that a premium user
 * sees none. Remote config switches every placement on with its own unit id, LocalServer records
 * the pixels the ads send, and impressionPixel matches them by unit id. An EventSink registered in
 * setUp collects the ad analytics events, while setUp and tearDown reset the static singletons,
 * billing, WorkManager and config that tests would otherwise share. Helpers such as home, sidebar,
 * drawer and frames build screens and lay them out, polling with waitFor until asynchronous loads
 * arrive.
 */
package com.welrovan.android

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.vending.billing.BillingService
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.welrovan.android.billing.ui.BillingActivity
import com.welrovan.browser.MainActivity
import com.welrovan.browser.browser.activity.SearchActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.AdViewItem
import velbelio.AnalyticsEvent
import velbelio.AppPreferences
import velbelio.BillingManager
import velbelio.BillingPreferenceRepository
import velbelio.BillingRepository
import velbelio.DeviceUtils
import velbelio.EventRegistry
import velbelio.EventSink
import velbelio.LauncherAppState
import velbelio.LauncherUtils
import velbelio.NewsTestSupport.forgetNewsDatabase
import velbelio.NewsTestSupport.remoteConfig
import velbelio.NewsTestSupport.waitFor
import velbelio.SearchSuggestionsAdapter
import java.util.concurrent.CopyOnWriteArrayList
import android.os.Looper
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.widget.TextView
import androidx.room.Room
import com.welrovan.android.db.AppDatabase
import velbelio.AppSuggestAdapter
import velbelio.RepositoryHolder
import androidx.databinding.ViewDataBinding
import androidx.work.WorkManager
import com.google.android.gms.ads.rewarded.RewardedAd
import com.welrovan.android.myweather.home.WeatherRadarActivity
import com.welrovan.android.myweather.home.WeatherView
import org.junit.Assert.assertSame
import velbelio.ForecastDetailBindingImpl2
import velbelio.ForecastItemAdapter
import velbelio.MapCardBinding
import velbelio.RewardAdDialog
import velbelio.RewardAdManager
import velbelio.RewardAdEligibility
import velbelio.RewardType
import velbelio.RowItemFeedAdBinding
import velbelio.WeatherNewsAdapter
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Where each ad shows, as a user reaches it from the start: filled by the ad stand-in with its
 * impression at the pixel server for a non-premium user, and not at all once the user has bought
 * premium.
 */
@RunWith(RobolectricTestRunner::class)
class AdPlacementsTest {

    /**
     * Every activity in these tests is built through this rule.
     */
    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    /** The ad events of this test, as Analytics hands them on. */
    private val adEvents = CopyOnWriteArrayList<AnalyticsEvent>()
    /**
     * Keeps an event only if it carries an ad_source parameter or has the name prefix checked
     * below, so the screens' other analytics never reach adEvents; aPremiumUserSeesNoAds relies on
     * that list staying empty.
     */
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) {
            if (event.params["ad_source"] != null || event.mName.orEmpty().startsWith("appnext_")) adEvents.add(event)
        }
        // Nothing is buffered here, so flush has nothing to do.
        override fun flush() {}
    }

    @Before
    fun setUp() {
        forgetNewsDatabase()
        LocalServer.clientPlace = LocalServer.places[0]
        RewardAdEligibility.disable(RewardType.ADDITIONAL_FORECAST_REWARD)
        // Registered before any screen is built and unregistered in tearDown, so the sink sees
        // only this test's events.
        EventRegistry.register(sink)
        // SynchronousExecutor runs enqueued work on the enqueuing thread, and the test driver can
        // release delayed work such as the reward reclaim on demand.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        BillingService.reset()
        BillingRepository.RetryPolicy.resetRetryCounter()
        // Cleared so the launcher built next does not reuse the previous test's instance.
        LauncherAppState.sInstance = null
        // acquireContentProviderClient returns null when no provider has that authority, so the !!
        // stops setup there; the client is closed straight away.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        // A user of this test's own: DeviceUtils keeps the prefs (and premium flag) of the test that built it.
        for (singleton in listOf(DeviceUtils::class.java, BillingPreferenceRepository::class.java)) {
            // isAccessible lets the reflective write through whatever the field's visibility; the
            // null receiver works because instance is static, and obtain below then builds a new
            // object.
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // A non-premium user with a fixed id; aPremiumUserSeesNoAds becomes premium through a
        // purchase, not through this callback.
        DeviceUtils.obtain(app, object : DeviceUtils.BillingCallback {
            override fun isPremium() = false
            override fun getUserId() = "ads-user"
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
    }

    /**
     * MAIN with CATEGORY_HOME is the intent a home screen is started with; setup() moves the
     * activity through create, start and resume.
     */
    private fun home(): Launcher = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        // Undone after every test, so a purchase in aPremiumUserSeesNoAds cannot carry into the
        // next test, and the placements are switched off again.
        BillingManager.setSubscriptionActive(false)
        BillingService.reset()
        remoteConfig(emptyMap())
    }

    /** Every placement switched on, each with its own unit. */
    private val allPlacements = mapOf(
        "enable_onboarding_ad" to "true", "onboarding_ad_unit_id" to "/onboarding",
        "enable_home_screen_news_in_feed_ad" to "true", "home_screen_news_in_feed_ad_unit_id" to "/news/in-feed",
        "enable_browser_home_page_ad" to "true", "browser_homepage_ad_unit_id_1" to "/browser/home-1",
        "browser_homepage_ad_unit_id_2" to "/browser/home-2",
        "enable_search_screen_ad" to "true", "search_screen_banner_ad_unit_id" to "/search/banner",
        "enable_sidebar_before_forecast_ad" to "true", "sidebar_before_forecast_ad_unit_id" to "/sidebar/before-forecast",
        "enable_sidebar_daily_forecast_ad" to "true", "sidebar_daily_forecast_ad_unit_id" to "/sidebar/daily",
        "enable_app_drawer_top_ad" to "true", "app_drawer_top_ad_unit_id" to "/drawer/top",
        "enable_suggested_apps_ad" to "true", "appnext_native_ads_key" to "drawer-placement",
        "enable_live_radar" to "true", "enable_live_radar_ad" to "true", "live_radar_ad_bottom_ad_unit_id" to "/radar/bottom")

    /** The impression pixel of the unit that reached the local server (the pixel names no event; the impression is the one with an apid). */
    private fun impressionPixel(adUnitId: String): Uri {
        // Polls LocalServer.pixels and keeps the last match, so a repeated impression of one unit
        // gives its latest pixel; the !! below relies on waitFor returning only after the check
        // succeeded.
        var pixel: Uri? = null
        waitFor("impression of $adUnitId at the pixel server") {
            pixel = LocalServer.pixels.map { Uri.parse(it) }.lastOrNull {
                it.getQueryParameter("ad_unit_id") == adUnitId && it.getQueryParameter("apid") != null
            }
            pixel != null
        }
        return pixel!!
    }

    /**
     * An exact 1080 by 10 000 pixel measure and layout lets the list create holders far down, so
     * findViewHolderForAdapterPosition finds rows such as position 4; callers repeat it as rows
     * change.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10_000)
    }

    /** First run: the launcher opens the welcome screen, whose Next completes the onboarding. */
    private fun onboard() {
        // Cleared so the launcher treats this as a first run and starts the welcome screen, which
        // is then built from the very intent the launcher started.
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", false)
        val launcher = home()
        val splash = screens.build(WelcomeSplashScreen::class.java,
            shadowOf(launcher).nextStartedActivity).setup().get()
        splash.findViewById<View>(R.id.next_btn).performClick()
        waitFor("onboarding done") { splash.isFinishing }
    }

    /** The news screen's list once it shows rows, laid out. */
    private fun newsFeed(): RecyclerView {
        val activity = screens.build(NewsFeedActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_news_feed)
        // Rows arrive asynchronously, so the list is laid out only once at least one is there.
        waitFor("news rows") { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(list)
        return list
    }

    /** The browser opened without a page: its home feed, laid out once the news are in. */
    private fun browserHome(): RecyclerView {
        val feed = screens.build(MainActivity::class.java).setup().get().homeTabView!!.recyclerView
        // More than four items are awaited, so there are news rows for the banners to sit among
        // before layout.
        waitFor("news in the browser home") { (feed.adapter?.itemCount ?: 0) > 4 }
        layOut(feed)
        return feed
    }

    @Test
    fun onboardingInterstitialShowsWhenTheWelcomeScreenCloses() {
        remoteConfig(allPlacements)

        onboard()

        // ad_source names the placement and interstitial marks the format; a dfp_ad_closed event
        // in adEvents then shows the interstitial was also closed.
        val pixel = impressionPixel("/onboarding")
        assertEquals("onboarding", pixel.getQueryParameter("ad_source"))
        assertEquals("true", pixel.getQueryParameter("interstitial"))
        waitFor("interstitial closed") { adEvents.any { it.mName == "dfp_ad_closed" } }
    }

    @Test
    fun newsFeedShowsItsInFeedBannerAfterTheFourthArticle() {
        remoteConfig(allPlacements)

        val list = newsFeed()
        // Position 4 is the fifth row, right after four articles; the list is laid out again on
        // every poll because the row only turns visible once its ad has loaded.
        waitFor("in-feed ad loaded") { layOut(list); list.findViewHolderForAdapterPosition(4)?.itemView?.visibility == View.VISIBLE }

        val row = list.findViewHolderForAdapterPosition(4)!!.itemView
        // The ad row counts only if a PublisherAdView is the first child of its container.
        assertTrue(row.findViewById<FrameLayout>(com.welrovan.android.R.id.adViewContainer).getChildAt(0) is PublisherAdView)
        assertEquals("home_news_shortcut_screen", impressionPixel("/news/in-feed").getQueryParameter("ad_source"))
    }

    @Test
    fun browserHomeShowsItsBannersAmongTheNews() {
        remoteConfig(allPlacements)

        val feed = browserHome()
        val adapter = feed.adapter!!
        // Positions whose view type is 4 are taken as the ad rows; at least one must exist, and
        // the first is awaited until visible.
        val adRows = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 4 }
        assertTrue(adRows.isNotEmpty())
        waitFor("banner loaded") { layOut(feed); feed.findViewHolderForAdapterPosition(adRows[0])?.itemView?.visibility == View.VISIBLE }

        val row = feed.findViewHolderForAdapterPosition(adRows[0])!!.itemView
        assertTrue(row.findViewById<FrameLayout>(com.welrovan.browser.R.id.adViewContainer).getChildAt(0) is PublisherAdView)
        assertEquals("browser_home_page", impressionPixel("/browser/home-1").getQueryParameter("ad_source"))
    }

    /** The browser's search screen, as its search box opens it, with its suggestions for a typed word. */
    private fun searchScreen(): SearchSuggestionsAdapter {
        // The source extra opens the screen as its search bar would.
        val search = screens.build(SearchActivity::class.java,
            Intent(app, SearchActivity::class.java).putExtra("source", "search_bar")).setup().get()
        search.findViewById<android.widget.EditText>(com.welrovan.browser.R.id.search).setText("news")
        // Idling the main looper runs what the typed text posted before the adapter is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return search.findViewById<RecyclerView>(com.welrovan.browser.R.id.suggestions_recycler).adapter as SearchSuggestionsAdapter
    }

    /**
     * A fresh snapshot of the adapter's items by position on every call, so polls see new rows.
     */
    private fun rows(adapter: SearchSuggestionsAdapter) = (0 until adapter.itemCount).map { adapter.getItemAt(it) }

    @Test
    fun searchScreenShowsItsBannerAmongTheSuggestions() {
        remoteConfig(allPlacements)

        val suggestions = searchScreen()
        waitFor("banner among the suggestions") { rows(suggestions).any { it is AdViewItem } }
        // Other rows must stand beside the banner, and single below fails unless there is exactly
        // one ad row.
        assertTrue(rows(suggestions).size > 1)

        assertTrue((rows(suggestions).single { it is AdViewItem } as AdViewItem).adView is PublisherAdView)
        assertEquals("search_screen", impressionPixel("/search/banner").getQueryParameter("ad_source"))
    }


    /** Runs the pending frames (bindings rebind on the next one) and lays the view out, tall enough for every row. */
    private fun frames(view: View) = repeat(2) {
        // Each of the two rounds advances the main looper 50 ms and lays the view out at 1080 by 8
        // 000, so a rebinding posted in the first round shows in the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 8000)
    }

    /** The home screen with its weather sidebar opened by a tap on the notch, once its feed shows the forecast. */
    private fun sidebar(): Pair<Launcher, WeatherView> {
        // Onboarding is marked done so the launcher opens straight to the home screen instead of
        // the welcome screen.
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        val launcher = home()
        shadowOf(Looper.getMainLooper()).idle()
        val sidebar = launcher.sidebar.sidebarView as WeatherView
        sidebar.getThumbnailView().performClick()
        // frames runs on every poll, as the feed fills and rebinds asynchronously.
        waitFor("the forecast in the sidebar") { frames(sidebar); feed(sidebar).any { it is ForecastDetailBindingImpl2 } }
        return launcher to sidebar
    }

    private fun feed(sidebar: WeatherView): List<ViewDataBinding> {
        val list = sidebar.findViewById<RecyclerView>(R.id.rv_weather)
        // Only laid-out rows held by a WeatherNewsHolder count: the others give null, which
        // mapNotNull drops.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull {
            (list.findViewHolderForAdapterPosition(it) as? WeatherNewsAdapter.WeatherNewsHolder)?.binding
        }
    }

    /**
     * single fails the test if the feed shows no forecast or more than one.
     */
    private fun forecast(sidebar: WeatherView) = feed(sidebar).filterIsInstance<ForecastDetailBindingImpl2>().single()

    /**
     * Null when the view has no ad_container, the container is empty, or its first child is
     * another kind of view.
     */
    private fun adIn(view: View) = view.findViewById<FrameLayout>(R.id.ad_container)?.getChildAt(0) as? PublisherAdView

    @Test
    fun weatherSidebarShowsItsBannersInTheFeedAndTheDailyForecast() {
        remoteConfig(allPlacements)

        val (_, sidebar) = sidebar()
        waitFor("the feed's and the forecast's banners") {
            frames(sidebar)
            // Both banners must be present in the same poll: an ad row in the feed and one in the
            // forecast's daily list.
            feed(sidebar).any { it is RowItemFeedAdBinding && adIn(it.root) != null } && adIn(forecast(sidebar).dailyList) != null
        }

        // The daily banner is identified by its unit id, the before-forecast one only by its
        // pixel.
        assertEquals("/sidebar/daily", adIn(forecast(sidebar).dailyList)!!.adUnitId)
        assertEquals("-1Inappabovefold", impressionPixel("/sidebar/before-forecast").getQueryParameter("ad_source"))
        assertEquals("forecastfeed", impressionPixel("/sidebar/daily").getQueryParameter("ad_source"))
    }

    /** The radar screen the sidebar's radar card opens. */
    private fun radarFrom(launcher: Launcher, sidebar: WeatherView): WeatherRadarActivity {
        feed(sidebar).filterIsInstance<MapCardBinding>().single().container.performClick()
        // Drains the launcher's started activities until the radar one; if none matches,
        // nextStartedActivity gives null, the sequence ends and first throws.
        val opened = generateSequence { shadowOf(launcher).nextStartedActivity }
            .first { it.component?.className == WeatherRadarActivity::class.java.name }
        return screens.build(WeatherRadarActivity::class.java, opened).setup().get()
    }

    @Test
    fun radarScreenShowsItsBottomBanner() {
        remoteConfig(allPlacements)

        val (launcher, sidebar) = sidebar()
        val radar = radarFrom(launcher, sidebar)
        waitFor("the radar's banner") { radar.findViewById<View>(R.id.ad_container).visibility == View.VISIBLE }

        // The activity's own publisherAdView must be the very view inside its ad container.
        assertSame(radar.publisherAdView, adIn(radar.window.decorView))
        assertEquals("live_radar_larger_map", impressionPixel("/radar/bottom").getQueryParameter("ad_source"))
    }

    @Test
    fun theRewardedAdUnlocksTheNextDaysHoursUntilTheReclaimWorkerTakesThemBack() {
        remoteConfig(mapOf("rewarded_ads_enable" to "true"))
        val type = RewardType.ADDITIONAL_FORECAST_REWARD
        val (launcher, sidebar) = sidebar()
        // Counts the hourly list's entries after fresh frames, so each call sees the latest
        // binding.
        fun hours(): Int { frames(sidebar); return (forecast(sidebar).hourlyList.adapter as ForecastItemAdapter).forecastList.size }
        assertEquals(25, hours())

        // Unlock on the forecast opens the reward dialog; Watch shows its ad, which the viewer watches to the end.
        forecast(sidebar).container.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = launcher.supportFragmentManager.findFragmentByTag("##RewardDialogFragment##") as RewardAdDialog
        var ad: RewardedAd? = null
        // The listener captures the rewarded ad the manager loads for this unit, so the test can
        // play it to the end once Watch is pressed.
        RewardAdManager.loadRewardedAdWithCallback(launcher, type.adUnitId, object : RewardAdManager.RewardedAdListener {
            override fun onAdReady(loaded: RewardedAd?) { ad = loaded }
        })
        dialog.dialog!!.findViewById<View>(com.android.billing.R.id.watch_ad_layout).performClick()
        // Both calls must return true before the forecast's hourly list is awaited at 47 entries.
        assertTrue(ad!!.finishWatchingForTest() && ad!!.closeForTest())
        waitFor("the next day's hours") { hours() == 47 }

        // RewardReclaimWorker runs once the reward's 24 hours have passed, and the forecast is cut again.
        val reclaim = WorkManager.getInstance(app).getWorkInfosForUniqueWork("##RewardReclaimWorker##").get().single()
        // The unique work must be enqueued once, with a delay within a second of 24 hours;
        // setInitialDelayMet lets it run without waiting, and the synchronous executor runs it at
        // once.
        assertTrue(Math.abs(reclaim.initialDelayMillis - TimeUnit.HOURS.toMillis(24)) < 1000)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(reclaim.id)
        waitFor("the forecast cut again") { hours() == 25 }
        // After the reclaim, the reward for this type is no longer reported as available.
        assertFalse(RewardAdManager.isRewardAvailable(type))
    }

    /** The home screen's Apps button opens the all-apps drawer (over an app-usage table of this test's own). */
    private fun drawer(): Launcher {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        // An in-memory Room database that allows main-thread queries holds app usage, so nothing
        // is read from or left in a file.
        RepositoryHolder.getRepository().dao = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java)
            .allowMainThreadQueries().build().localAppDao()
        // Three launchable apps are registered with the shadow package manager: Clock becomes
        // package org.example.clock with activity org.example.clock.Main, and likewise Notes and
        // Maps.
        for (label in listOf("Clock", "Notes", "Maps")) {
            val packageName = "org.example." + label.lowercase()
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        this.packageName = packageName
                        name = "$packageName.Main"
                        nonLocalizedLabel = label
                        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
                    }
                })
        }
        val launcher = home()
        launcher.findViewById<View>(R.id.all_apps_handle).performClick()
        return launcher
    }

    /** The drawer's row of suggested apps once it shows them, laid out. */
    private fun suggestedApps(launcher: Launcher): RecyclerView {
        var row: RecyclerView? = null
        // The row is looked up again on every poll, as it may not exist until the drawer has laid
        // out; it counts as ready once it has children.
        waitFor("suggested apps in the drawer") {
            frames(launcher.appsView)
            row = launcher.appsView.findViewById(R.id.rv_suggested_apps)
            row?.let { frames(it); it.childCount > 0 } ?: false
        }
        return row!!
    }

    @Test
    fun drawerShowsItsTopBanner() {
        remoteConfig(allPlacements)

        val launcher = drawer()
        suggestedApps(launcher)
        waitFor("the drawer's banner") { frames(launcher.appsView); adIn(launcher.appsView) != null }

        assertEquals("/drawer/top", adIn(launcher.appsView)!!.adUnitId)
        assertEquals("app_drawer_search", impressionPixel("/drawer/top").getQueryParameter("ad_source"))
    }

    @Test
    fun drawerShowsSuggestedAppsFromAppnextAndATapOpensTheStorePage() {
        remoteConfig(allPlacements)
        val launcher = drawer()

        val row = suggestedApps(launcher)
        val apps = (row.adapter as AppSuggestAdapter).items
        // Every suggested app must appear as a child of the row.
        assertEquals(apps.size, row.childCount)
        // The stand-in's first sponsored app, its name cut at the dash.
        assertEquals("Tidy Notes", row.getChildAt(0).findViewById<TextView>(R.id.app_name).text.toString().trim())
        val packageName = apps[0].nativeAd.appPackageName
        waitFor("the suggested app's impression at the pixel server") {
            // The suggested app's impression is the pixel whose eventsrc is appdrawer and whose
            // package is that app's.
            LocalServer.pixels.map { Uri.parse(it) }.any { it.getQueryParameter("eventsrc") == "appdrawer" && it.getQueryParameter("package") == packageName }
        }
        row.getChildAt(0).performClick()

        // A tap on the app starts a view intent on its store details page, read from the
        // application's started activities.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=$packageName", store.dataString)
    }

    @Test
    fun aPremiumUserSeesNoAds() {
        remoteConfig(allPlacements + ("enable_premium_feature" to "true"))
        // Bought on the premium screen (the store stand-in sells only on the test's own call).
        val premium = screens.build(BillingActivity::class.java,
            LauncherUtils.getPremiumScreenIntent(app, "settings")).setup().get()
        // The purchase completes only through this call; the premium screen then finishes.
        BillingService.completePurchase(app, "premium_yearly")
        waitFor("premium") { DeviceUtils.hasPremium() && premium.isFinishing }

        // Every screen is then visited in turn, with the full ad config still on.
        onboard()
        val news = newsFeed()
        val browser = browserHome()
        val suggestions = searchScreen()
        val (launcher, sidebar) = sidebar()
        val radar = radarFrom(launcher, sidebar)
        val drawerList = drawer().appDrawer.appsList

        // The rows these checks look for are view types 3, 4, 2048 and 16384 and AdViewItem; none
        // may be present.
        assertEquals(0, (0 until news.adapter!!.itemCount).count { news.adapter!!.getItemViewType(it) == 3 })
        assertEquals(0, (0 until browser.adapter!!.itemCount).count { browser.adapter!!.getItemViewType(it) == 4 })
        // Waiting for some suggestions first keeps the no-banner check from passing on an empty
        // list.
        waitFor("suggestions") { rows(suggestions).isNotEmpty() }
        assertFalse(rows(suggestions).any { it is AdViewItem })
        assertEquals(View.GONE, radar.findViewById<View>(R.id.ad_container).visibility)
        assertFalse(feed(sidebar).any { it is RowItemFeedAdBinding } || adIn(forecast(sidebar).dailyList) != null)
        assertFalse(drawerList.items.any { it.viewType == 2048 || it.viewType == 16384 })
        // The sink saw no ad event at all on any of these screens.
        assertEquals(emptyList<String>(), adEvents.map { it.mName })
    }
}
