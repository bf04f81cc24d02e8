/*
 * Runs the weather alert worker and its scheduling, and the install referrer broadcast, with
 * WorkManager set to run work synchronously and a sink collecting event names. Workers are started
 * with startWork and awaited by idling the main looper until their future is done. Tests serve
 * remote config values with serverConfig; tearDown clears the served values and activates again.
 */
package velbelio

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.android.worker.WeatherAlertWorker
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The weather alert and install referrer workers, started as the app starts them. */
@RunWith(RobolectricTestRunner::class)
class NotifyWorkersTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) { events.add(event.mName) }
        override fun flush() {}
    }

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        EventRegistry.register(sink)
    }

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    /**
     * startWork returns a future. The loop idles the main looper every 10 ms until the future is
     * done or 10 s pass, then get reads the result.
     */
    private fun run(worker: ListenableWorker): ListenableWorker.Result {
        val result = worker.startWork()
        val deadline = System.currentTimeMillis() + 10_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get()
    }

    /**
     * All entries of the unique work name the worker schedules under.
     */
    private fun alerts() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("##WeatherAlertWorker##").get()

    @Test
    fun weatherAlertWorkerPostsTodaysWeatherWithTheUpsellAndSchedulesTomorrowsMorning() {
        serverConfig("weather_alert_notification" to "true")
        // The same JSON form of stored location the weather fetch reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("last_fetched_location", """{"latitude":"52.52","longitude":"13.405","geo":"Berlin"}""").commit()

        assertTrue(run(TestListenableWorkerBuilder<WeatherAlertWorker>(app).build()) is ListenableWorker.Result.Success)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val alert = shadowOf(manager).getNotification(78221)
        assertEquals("weather_reengagement_channel", alert.channelId)
        // The RemoteViews are inflated into a real view tree so their texts can be read.
        val view = alert.contentView.apply(app, FrameLayout(app))
        // Reads the temperature unit the app uses, so the check holds whichever unit is set.
        val unit = LauncherUtils.getTemperatureUnit()
        // Only the ends of the texts are checked, since the numbers come from the served weather.
        assertTrue(view.findViewById<TextView>(R.id.weather_alert_city).text.endsWith("°$unit in Berlin"))
        assertTrue(view.findViewById<TextView>(R.id.weather_alert_precipitation).text.endsWith("% chance of rain"))
        assertNotNull("non-subscribers get the upsell view", alert.bigContentView)
        // Exactly one displayed event.
        assertEquals(listOf("weatherforecast_displayed"), events.filter { it == "weatherforecast_displayed" })
        // single: one entry under the unique name, the next run.
        val next = alerts().single()
        assertEquals(WorkInfo.State.ENQUEUED, next.state)
        // The next run waits between 1 ms and 24 hours; the exact delay to the next morning
        // depends on the current time.
        assertTrue(next.initialDelayMillis in 1..24 * 3600_000L)
    }

    @Test
    fun weatherAlertIsNotScheduledWhileItsFlagIsOff() {
        // The flag is off by default, so nothing is scheduled.
        WeatherAlertWorker.schedule(app)
        assertTrue(alerts().isEmpty())

        serverConfig("weather_alert_notification" to "true")
        WeatherAlertWorker.schedule(app)
        assertEquals(WorkInfo.State.ENQUEUED, alerts().single().state)

        serverConfig("weather_alert_notification" to "false")
        WeatherAlertWorker.schedule(app)
        // Turning the flag off cancels the scheduled work rather than removing it.
        assertTrue(alerts().all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun installReferrerBroadcastSendsTheInstallEventOnce() {
        // The broadcast is limited to this app's package, so only the app's own receiver gets it.
        fun referrer() = app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER")
            .setPackage(app.packageName).putExtra("referrer", "utm_source=partner&utm_medium=cpc"))

        referrer()
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for the first InstallSuccess.
        while ("InstallSuccess" !in events && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A second broadcast with the same referrer.
        referrer()
        // Idle, sleep and idle again, so a second event from other threads has time to arrive
        // before the count.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        // Two broadcasts produce one InstallSuccess.
        assertEquals(1, events.count { it == "InstallSuccess" })
    }
}
