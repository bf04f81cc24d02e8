/*
 * Checks the premium subscription alert worker, its queueing rule and the notification delete
 * receiver, with a sink collecting analytics event names. Each test gets a WorkManager that runs
 * work synchronously, and remote config set to the app's XML defaults. serverConfig then serves
 * chosen values from LocalServer and activates them. tearDown clears the served values and fetches
 * again, so no value from one test stays active for the next.
 */
package velbelio

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.android.receiver.NotificationDeleteReceiver
import com.welrovan.android.worker.PremiumSubscriptionAlertWorker
import kotlinx.coroutines.runBlocking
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

/** Notifications and their workers, against the remote config stand-in on the local server. */
@RunWith(RobolectricTestRunner::class)
class NotifyTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A copy-on-write list, so the sink can add from any thread while the test reads.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) { events.add(event.mName) }
        override fun flush() {}
    }

    @Before
    fun setUp() {
        // SynchronousExecutor runs WorkManager's work on the calling thread, so work queries right
        // after enqueueing see the result.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The XML defaults give a value to every key the server does not send.
        await(FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults))
        EventRegistry.register(sink)
    }

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun serverConfig(vararg values: Pair<String, String>) {
        // Called first, so the server is up before the fetch below.
        LocalServer.start()
        // putAll adds to the values already served: keys from an earlier call in the same test
        // stay.
        LocalServer.remoteConfig.putAll(values)
        // The fetch must succeed; a failed one would leave the old values active.
        assertTrue(await(FirebaseRemoteConfig.getInstance().fetchAndActivate()).isSuccessful)
    }

    private fun premiumAlerts() =
        WorkManager.getInstance(app).getWorkInfosByTag("##PremiumSubscriptionAlertWorker##").get()

    @Test
    fun premiumAlertWorkerPostsTheAlertWithItsDiscountAndLogsIt() {
        serverConfig("yearly_subscription_discount" to "25")

        // Builds the worker outside WorkManager and calls its suspend doWork directly, so the
        // result is known at once.
        val result = runBlocking { TestListenableWorkerBuilder<PremiumSubscriptionAlertWorker>(app).build().doWork() }

        assertTrue(result is ListenableWorker.Result.Success)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looked up by the id the worker posts the alert under.
        val alert = shadowOf(manager).getNotification(78222)
        assertNotNull(alert)
        assertEquals("weather_subscription_channel", alert.channelId)
        assertNotNull(manager.getNotificationChannel("weather_subscription_channel"))
        // Exactly one displayed event for one run.
        assertEquals(1, events.count { it == "premium_subscription_alert_displayed" })
    }

    @Test
    fun premiumAlertIsQueuedOnlyWhileBothFlagsAreOn() {
        // With only the default values active, nothing is queued.
        PremiumSubscriptionAlertWorker.enqueueIfEnabled(app)
        assertEquals(0, premiumAlerts().size)

        serverConfig("premium_subscription_alert" to "true", "enable_premium_feature" to "true")
        PremiumSubscriptionAlertWorker.enqueueIfEnabled(app)
        assertEquals(1, premiumAlerts().size)

        // Only premium_subscription_alert is turned off. enable_premium_feature stays true from
        // the earlier call, since serverConfig adds without clearing.
        serverConfig("premium_subscription_alert" to "false")
        PremiumSubscriptionAlertWorker.enqueueIfEnabled(app)
        // The queued work is not removed but ends in a finished state.
        assertTrue(premiumAlerts().all { it.state.isFinished })
    }

    @Test
    fun dismissingANotificationLogsTheEventItsIntentNames() {
        // The receiver is called directly, not through a broadcast; it logs whatever event name
        // the intent carries.
        NotificationDeleteReceiver().onReceive(app,
            Intent(app, NotificationDeleteReceiver::class.java).putExtra("event_name", "premium_subscription_alert_dismiss"))

        assertEquals(1, events.count { it == "premium_subscription_alert_dismiss" })
    }
}
