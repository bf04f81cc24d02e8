/*
 * Tests the launcher's first screens under Robolectric. Each test clears the LauncherAppState
 * singleton and makes the settings provider exist before anything reads it. It then registers fake
 * launchable apps with the shadow package manager and builds activities through the Screens rule,
 * which closes them and waits for their background work after the test. Values put into
 * AppPreferences before the build choose the path: with onboarding not done the launcher starts
 * the welcome screen, and with it done the home screen fills with apps. The later tests run
 * App.onCreate again or send time ticks by hand, then wait for notifications posted from other
 * threads.
 */
package com.welrovan.android

import android.app.NotificationManager
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.AppPreferences
import velbelio.LauncherAppState
import velbelio.NewsTestSupport
import velbelio.ThemeHelper
import velbelio.isolateFromTheAppsWorkers
import velbelio.serverConfig
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/** The start: onboarding on first run, then the home screen with the installed apps. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Every activity built here goes through this rule. After each test it closes them in the
     * reverse order they were built, then waits up to 30 s for the main looper and the worker
     * threads to go quiet.
     */
    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * Each test has a new App, and the launcher state of the one before must not carry over. On a
     * device the app's providers exist from the start; Robolectric makes them on first use.
     */
    @Before
    fun newLauncherState() {
        LauncherAppState.sInstance = null
        // The client is acquired only to make Robolectric create the provider now and is closed at
        // once. The !! fails setup if no provider is registered under this authority.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
    }

    /**
     * Adds a MAIN/LAUNCHER resolve entry to the shadow package manager, so the launcher's app
     * query returns it. The activity class is the package plus ".Main", and the label is a plain
     * string, so no resources are needed.
     */
    private fun install(packageName: String, label: String) {
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    this.packageName = packageName
                    name = "$packageName.Main"
                    nonLocalizedLabel = label
                    applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
                }
            })
    }

    /**
     * The controller is returned rather than the activity so a test can drive pause, stop and
     * destroy itself. setup() runs create, start, resume and makes the activity visible.
     */
    private fun homeScreenController() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

    private fun homeScreen() = homeScreenController().get()

    @Test
    fun firstRunShowsTheWelcomeScreenAndNextOpensTheHomeScreen() {
        // With onboarding not done, the launcher starts WelcomeSplashScreen during setup. That
        // intent is captured next and reused to build the splash as the system would.
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", false)
        val launcher = homeScreen()
        val welcome = shadowOf(launcher).nextStartedActivity
        assertEquals(WelcomeSplashScreen::class.java.name, welcome.component!!.className)

        val splash = screens.build(WelcomeSplashScreen::class.java, welcome).setup().get()
        // One click on next must do two things, both checked below: write the onboarding flag and
        // start the launcher again.
        splash.findViewById<android.view.View>(R.id.next_btn).performClick()

        assertEquals(Launcher::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("isOnBoardingCompleted", false))
    }

    @Test
    fun homeScreenShowsTheInstalledAppsAndATapStartsOne() {
        // Both flags are set so neither onboarding nor the sidebar intro starts anything. The null
        // check on nextStartedActivity below depends on that.
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        AppPreferences.getInstance().preferences.putBoolean("sidebar_intro_shown", true)
        install("org.example.notes", "Notes")
        install("org.example.clock", "Clock")

        val screen = homeScreenController()
        val launcher = screen.get()
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        // Apps fill this page in label order. Browser is in the list although the test does not
        // install it, so cell (0,0) is Browser, cell (1,0) is Clock and cell (2,0) is Notes.
        val page = launcher.getCellLayout(-100L, 0L)
        val first = page.getChildAt(1, 0) as TextView
        assertEquals(listOf("Browser", "Clock", "Notes"), (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() })

        first.performClick()
        assertEquals("org.example.clock.Main", shadowOf(launcher).nextStartedActivity.component!!.className)

        // Closed, the home screen no longer follows the network.
        screen.pause().stop().destroy()
        // The system ConnectivityManager shadow lists every callback still registered. An empty
        // list means the destroy path removed each one the launcher added.
        assertTrue(shadowOf(launcher.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
    }

    @Test
    fun theModelHoldsTheInstalledAppsAndTheLauncherShowsThem() {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        install("org.example.notes", "Notes")
        install("org.example.clock", "Clock")

        val launcher = homeScreen()
        val state = LauncherAppState.getInstance()
        // assertSame shows that the launcher registered itself on the singleton and uses the
        // singleton's model instance, not a second model.
        assertSame(launcher, state.launcher)
        assertSame(state.model, launcher.model)
        // The model orders its apps by label, not by install order, and names them by activity
        // class.
        assertEquals(listOf("com.welrovan.browser.MainActivity", "org.example.clock.Main", "org.example.notes.Main"),
            state.model.bgDataModel.apps.map { it.name })
        val page = launcher.getCellLayout(-100L, 0L)
        assertEquals(listOf("Browser", "Clock", "Notes"), (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun blankActivitySetsTheDefaultLauncher() {
        // The action extra selects what BlankActivity does. Here it opens the home settings and
        // finishes in onCreate, which is why Screens only destroys activities that finished there.
        val blank = screens.build(BlankActivity::class.java,
            Intent(app, BlankActivity::class.java).putExtra("action", "setDefaultLauncher")).setup().get()

        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(blank).nextStartedActivity.action)
        assertTrue(blank.isFinishing)
    }

    @Test
    fun theThemeTheSettingsNameApplies() {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        val settings = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
        // commit, not apply, so the values are stored before the launcher reads them in onCreate.
        settings.edit().putString("pref_theme", "1").putInt("pref_theme_flags", 4).commit()
        val launcher = homeScreen()
        val themed = ThemeHelper.wrapContext(launcher, 4)
        val color = android.util.TypedValue()
        themed.theme.resolveAttribute(R.attr.allAppsContainerColor, color, true)
        assertEquals(0xF2303030.toInt(), color.data)
        // The drawer's grid takes its panel colour from the theme too.
        assertEquals(0xF2303030.toInt(), velbelio.ThemerRegistry.getThemer().getWidgetThemer(launcher).backgroundColor)
        // Blur (16) is not among the themed parts; with no theme nothing is wrapped.
        assertSame(launcher, ThemeHelper.wrapContext(launcher, 16))
        settings.edit().putString("pref_theme", "0").commit()
        // A second launcher in the same test. The first stays open until Screens closes both,
        // newest first.
        val plain = homeScreen()
        assertSame(plain, ThemeHelper.wrapContext(plain, 4))
    }

    @Test
    fun theStartEnqueuesTheWorkersAndTheHotwordsRefreshPostsTheSearchNotification() {
        isolateFromTheAppsWorkers(app)
        serverConfig("is_hotwords_enabled" to "true", "show_notification_hotwords" to "true", "weather_alert_notification" to "true")
        // A first start on this WorkManager: the hotwords refresh is scheduled only for a new interval.
        AppPreferences.getInstance().preferences.putLong("lastFrequencyUpdateHotKeywords", -1)
        // Robolectric already ran onCreate with the default config before the test. It is called
        // again so the server flags and the interval preference set above take effect.
        app.onCreate()

        // single() fails if a unique work name has no entry or several. The state must still be
        // enqueued or running, not finished.
        for (name in listOf("##LauncherInActiveWorker##", "##TypeTagWorker", "##HotwordsWorker##", "##WeatherAlertWorker##")) {
            assertFalse(name, WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single().state.isFinished)
        }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        NewsTestSupport.waitFor("the search notification") { notifications.getNotification(1011) != null }
    }

    @Test
    fun aNewDayShowsThePremiumAlertOnDayOneOnlyAndSetsTheNextDailyWallpaper() {
        isolateFromTheAppsWorkers(app)
        serverConfig("premium_subscription_alert" to "true", "enable_premium_feature" to "true")
        val preferences = AppPreferences.getInstance().preferences
        preferences.putBoolean("isOnBoardingCompleted", true)
        preferences.putBoolean("is_daily_wallpaper", true)
        // No pack downloaded: the rotation starts on the bundled one.
        preferences.putString("wallpaper_path", null)
        preferences.putString("current_wallpaper", null)
        homeScreen()
        // The home screen registers this receiver at runtime. single() fails if none, or more than
        // one, is registered.
        val receiver = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<DayChangedReceiver>().single()
        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        val day = TimeUnit.DAYS.toMillis(1)
        // sinceInstall days are taken off the current time: newDay(1) puts the install time 86 400
        // 000 ms back and newDay(2) twice that. The reflection writes the receiver's private
        // lastDate field, and idling the main looper afterwards runs what the tick posted there.
        fun newDay(sinceInstall: Int) {
            preferences.putLong("app_install_time", System.currentTimeMillis() - sinceInstall * day)
            // The receiver saw yesterday last; the minute's tick comes today.
            DayChangedReceiver::class.java.getDeclaredField("lastDate").apply { isAccessible = true }
                .set(receiver, Date(System.currentTimeMillis() - day))
            app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
            shadowOf(Looper.getMainLooper()).idle()
        }

        newDay(1)
        // Day one since install, so the alert with id 78222 is expected.
        NewsTestSupport.waitFor("the premium alert") { notifications.getNotification(78222) != null }
        val wallpaper = shadowOf(WallpaperManager.getInstance(app))
        NewsTestSupport.waitFor("the daily wallpaper") { wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        // The first picture of the bundled pack, now the current one.
        val current = File(app.filesDir, "wallpaper/" + preferences.getString("current_wallpaper", "")!!)
        // Comparing pixel (0,0) of the decoded file with the system bitmap ties the wallpaper that
        // was set to the file named by current_wallpaper.
        assertEquals(BitmapFactory.decodeFile(current.path).getPixel(0, 0), wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(0, 0))

        // Cancelled first, so the day-one alert cannot satisfy the day-two check.
        manager.cancelAll()
        newDay(2)
        // An alert that must not come gives nothing to wait for. The test therefore sleeps a fixed
        // 500 ms and drains the looper before checking that it is absent.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, notifications.getNotification(78222))
    }
}
