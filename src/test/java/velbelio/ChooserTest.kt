package velbelio

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** The default-launcher chooser the launcher offers while another app is the home app. */
@RunWith(RobolectricTestRunner::class)
class ChooserTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) {
            if (event.mName.startsWith("bt_chooser")) events.add(event.mName)
        }
        override fun flush() {}
    }

    @Before
    fun setUp() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        EventRegistry.register(sink)
    }

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        // AppPreferences outlives the test's Application
        AppPreferences.getInstance().preferences.putBoolean("bottom_chooser_dont_show_again", false)
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
    }

    /** Another home app is the one the home button opens. */
    private fun anotherHomeIsDefault() {
        val other = ComponentName("org.example.home", "org.example.home.Home")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(other)
        val filter = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) }
        pm.addIntentFilterForActivity(other, filter)
        app.packageManager.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, arrayOf(other), other)
    }

    private fun launcher() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

    /** The event logged on the background executor, within 5 s. */
    private fun logged(event: String): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (event !in events && System.currentTimeMillis() < end) Thread.sleep(20)
        return event in events
    }

    /** The chooser dialog shown, or null. */
    private fun chooser(): Dialog? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.bt_chooser_later) != null }
    }

    @Test
    fun laterPostponesTheChooserAndSetDefaultAsksForTheHomeApp() {
        anotherHomeIsDefault()
        val controller = launcher()
        val launcher = controller.get()
        val offered = chooser()!!
        assertEquals(listOf("bt_chooser_shown"), events)

        // Later: closed, and not offered again while the launcher runs
        offered.findViewById<Button>(R.id.bt_chooser_later).performClick()
        assertNull(chooser())
        assertTrue(logged("bt_chooser_later"))
        controller.pause().resume()
        assertNull(chooser())

        // the launcher started again offers it; Set default asks the system which app is home
        launcher.finish()
        val again = launcher().get()
        chooser()!!.findViewById<Button>(R.id.bt_chooser_set_default).performClick()
        assertNull(chooser())
        assertTrue(logged("bt_chooser_set_default"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, Launcher::class.java)))
        // (the last started is given first) the home screen, then over it the home intent, which
        // the system answers with its choice of home app
        val ask = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, ask.action)
        assertTrue(ask.hasCategory(Intent.CATEGORY_HOME))
        assertNull(ask.component)
        assertEquals(ComponentName(app, Launcher::class.java), shadowOf(again).nextStartedActivity.component)
        assertFalse(AppPreferences.getInstance().preferences.getBoolean("bottom_chooser_visible", true))
    }

    @Test
    fun theChooserIsOfferedOnceAtATimeAndNotToTheHomeAppOrAfterDontShowAgain() {
        // the home app already: not offered, and not marked visible
        AppPreferences.getInstance().preferences.putBoolean("bottom_chooser_visible", true)
        launcher()
        assertNull(chooser())
        assertFalse(AppPreferences.getInstance().preferences.getBoolean("bottom_chooser_visible", true))

        // another home app: one dialog however often the launcher resumes; back closes it
        anotherHomeIsDefault()
        val controller = launcher()
        val offered = chooser()!!
        controller.pause().resume()
        assertTrue(offered === chooser())
        AppPreferences.getInstance().preferences.putBoolean("bottom_chooser_visible", true)
        offered.onBackPressed()
        assertNull(chooser())
        assertFalse(AppPreferences.getInstance().preferences.getBoolean("bottom_chooser_visible", true))
        assertEquals(listOf("bt_chooser_shown"), events)

        // once the user asked not to see it again, never
        AppPreferences.getInstance().preferences.putBoolean("bottom_chooser_dont_show_again", true)
        launcher()
        assertNull(chooser())
    }
}
