package com.welrovan.android

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.AppPreferences
import velbelio.LauncherAppState
import velbelio.ThemeHelper

/** The start: onboarding on first run, then the home screen with the installed apps. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * Each test has a new App, and the launcher state of the one before must not carry over. On a
     * device the app's providers exist from the start; Robolectric makes them on first use.
     */
    @Before
    fun newLauncherState() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
    }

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

    private fun homeScreen() = Robolectric.buildActivity(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    @Test
    fun firstRunShowsTheWelcomeScreenAndNextOpensTheHomeScreen() {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", false)
        val launcher = homeScreen()
        val welcome = shadowOf(launcher).nextStartedActivity
        assertEquals(WelcomeSplashScreen::class.java.name, welcome.component!!.className)

        val splash = Robolectric.buildActivity(WelcomeSplashScreen::class.java, welcome).setup().get()
        splash.findViewById<android.view.View>(R.id.next_btn).performClick()

        assertEquals(Launcher::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("isOnBoardingCompleted", false))
    }

    @Test
    fun homeScreenShowsTheInstalledAppsAndATapStartsOne() {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        install("org.example.notes", "Notes")
        install("org.example.clock", "Clock")

        val launcher = homeScreen()
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        val page = launcher.getCellLayout(-100L, 0L)
        val first = page.getChildAt(1, 0) as TextView
        assertEquals(listOf("Browser", "Clock", "Notes"), (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() })

        first.performClick()
        assertEquals("org.example.clock.Main", shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun theModelHoldsTheInstalledAppsAndTheLauncherShowsThem() {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        install("org.example.notes", "Notes")
        install("org.example.clock", "Clock")

        val launcher = homeScreen()
        val state = LauncherAppState.getInstance()
        assertSame(launcher, state.launcher)
        assertSame(state.model, launcher.model)
        assertEquals(listOf("com.welrovan.browser.MainActivity", "org.example.clock.Main", "org.example.notes.Main"),
            state.model.bgDataModel.apps.map { it.name })
        val page = launcher.getCellLayout(-100L, 0L)
        assertEquals(listOf("Browser", "Clock", "Notes"), (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun blankActivitySetsTheDefaultLauncher() {
        val blank = Robolectric.buildActivity(BlankActivity::class.java,
            Intent(app, BlankActivity::class.java).putExtra("action", "setDefaultLauncher")).setup().get()

        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(blank).nextStartedActivity.action)
        assertTrue(blank.isFinishing)
    }

    @Test
    fun theThemeTheSettingsNameApplies() {
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        val settings = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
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
        val plain = homeScreen()
        assertSame(plain, ThemeHelper.wrapContext(plain, 4))
    }
}
