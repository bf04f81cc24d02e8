/*
 * Follows events from Analytics.log to the local pixel server. It checks the URL they arrive as
 * and the premium flag in the query. It also covers batching switched on by remote config, retries
 * followed by a failsafe file when the server refuses, and the worker that resends URLs kept in
 * earlier hourly files. Sends happen off the test thread, so awaitPixel polls the server's
 * recorded URLs until a deadline. After each test the pixel endpoint is turned back on, and remote
 * config is cleared and refetched, because several tests change both.
 */
package velbelio

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.analytics.failsafe.FailAnalyticsProcessWorker
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The analytics pipeline as the App starts it: Analytics → EventBatcher → HttpClient → pixel server. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun noWorkers() = isolateFromTheAppsWorkers(context)

    @After
    fun serverUp() {
        LocalServer.pixelAvailable = true
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    /**
     * Returns the first recorded pixel whose event parameter equals event, checking every 50 ms
     * until millis pass. Null means none arrived in time.
     */
    private fun awaitPixel(event: String, millis: Long = 5000): Uri? {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            LocalServer.pixels.map { Uri.parse(it) }.firstOrNull { it.getQueryParameter("event") == event }?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun loggedEventReachesThePixelEndpointAsTheUrlAnalyticsParamsBuilds() {
        // The event parameter is put explicitly because awaitPixel matches on it.
        Analytics.log(AnalyticsEvent.create("sidebar-open").put("event", "sidebar-open"))

        val pixel = awaitPixel("sidebar-open")!!
        assertEquals("/pixel", pixel.path)
        // app_ver, os and store_id are checked by value. The A/B, days and premium_mode parameters
        // are only checked for presence.
        assertEquals("116", pixel.getQueryParameter("app_ver"))
        assertEquals("android", pixel.getQueryParameter("os"))
        assertEquals(context.packageName, pixel.getQueryParameter("store_id"))
        assertTrue(pixel.queryParameterNames.containsAll(listOf("ABExp1", "ABExp5", "days", "premium_mode")))
    }

    @Test
    fun premiumUserIsSentAsOptedOut() {
        DeviceUtils.obtain(context, object : DeviceUtils.BillingCallback {
            override fun isPremium() = false
            override fun getUserId() = "user7"
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
        // Undone in finally, because the premium flag outlives this test within the process.
        DeviceUtils.setPremium(true)
        try {
            assertTrue(DeviceUtils.hasPremium())
            Analytics.log(AnalyticsEvent.create("premium").put("event", "premium"))
            // For a premium user, premium_mode carries the string "true".
            assertEquals("true", awaitPixel("premium")!!.getQueryParameter("premium_mode"))
        } finally {
            DeviceUtils.setPremium(false)
        }
    }

    @Test
    fun eventsAreBatchedWhenRemoteConfigSaysSo() {
        LocalServer.remoteConfig["analytics_cache_events"] = "true"
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
        // The batcher is made once per process and its 30 s flush clock runs from then: a new one, as a new App makes.
        EventRegistry.sinks.removeAll { it is EventBatcher }
        EventRegistry.register(EventBatcher(AnalyticsParams(context), false))
        // Up to 20 events within the sync interval wait in the queue; the 20th sends them all.
        for (i in 1..19) Analytics.log(AnalyticsEvent.create("batched").put("event", "batched$i"))
        // With 19 events queued, nothing is sent, so waiting 1 s for batched1 returns null.
        assertEquals(null, awaitPixel("batched1", 1000))
        Analytics.log(AnalyticsEvent.create("batched").put("event", "batched20"))
        // The 20th log flushes the whole queue, so both the last event and the first one arrive.
        assertTrue(awaitPixel("batched20") != null && awaitPixel("batched1") != null)
    }

    @Test
    fun failedSendIsRetriedFiveTimesThenKeptInTheHourlyFailsafeFile() {
        LocalServer.remoteConfig["is_analytics_failsafe_enabled"] = "true"
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
        LocalServer.pixelAvailable = false
        // Each refused attempt increments LocalServer.refused. Reading it first means only this
        // test's attempts are counted.
        val refusedBefore = LocalServer.refused.get()

        Analytics.log(AnalyticsEvent.create("offline").put("event", "offline"))

        // Tries after 0, 1, 2 and 3 s of waiting: five in all, then FailsafeQueue keeps the URL.
        val end = System.currentTimeMillis() + 10000
        // Waits up to 10 s, checking every 100 ms, for the file named for the current hour to
        // appear in app storage.
        while (!Analytics2.context.fileList().contains(AnalyticsTime.getCurrentFileName()) && System.currentTimeMillis() < end) {
            Thread.sleep(100)
        }
        assertEquals(5, LocalServer.refused.get() - refusedBefore)
        assertTrue(Analytics2.context.fileList().contains(AnalyticsTime.getCurrentFileName()))
    }

    @Test
    fun workerResendsTheUrlsKeptInEarlierHourlyFiles() {
        // The kept URLs are built on the server's base URL, read from the property named by
        // LocalServer.URL_PROPERTY, so the resend reaches this server.
        val base = System.getProperty(LocalServer.URL_PROPERTY)
        // A file named like an earlier hourly file, holding one URL per line.
        context.openFileOutput("analytics_2000010100", Context.MODE_PRIVATE).bufferedWriter().use {
            it.appendLine(base + "pixel?event=kept1")
            it.appendLine(base + "pixel?event=kept2")
        }

        val result = runBlocking { TestListenableWorkerBuilder<FailAnalyticsProcessWorker>(context).build().doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        assertTrue(awaitPixel("kept1") != null && awaitPixel("kept2") != null)
        // After a successful resend, the worker has deleted the file.
        assertFalse(context.fileList().contains("analytics_2000010100"))
    }
}
