/*
 * Tests the periodic work that WorkScheduler and HotKeywordsScheduler enqueue, and what
 * LauncherInActiveWorker and the TypeTagWorker/HotwordsWorker pair do when run directly. Each test
 * gets a WorkManager whose executor runs work on the calling thread. Each test also gets a fresh
 * PersistentNotificationManager singleton and an event sink that records analytics event names.
 * After each test, the local server's remote config is cleared and fetched again, so no test
 * inherits another's server values. Workers are started by hand and the main looper is pumped
 * until their future completes.
 */
package velbelio

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.util.TypeTagWorker
import com.welrovan.android.worker.HotwordsWorker
import com.welrovan.android.worker.LauncherInActiveWorker
import localserver.HotwordsEndpoint
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** WorkScheduler's and HotKeywordsScheduler's schedules, and the workers they run. */
@RunWith(RobolectricTestRunner::class)
class WorkSchedulerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Copy-on-write because workers may send events from threads other than the test thread, while
     * the test reads the list afterwards.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) { events.add(event.mName) }
        override fun flush() {}
    }

    @Before
    fun setUp() {
        // Clears the singleton's static instance field by reflection, so the notification manager
        // is built again against this test's application.
        PersistentNotificationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // SynchronousExecutor makes WorkManager's enqueue and info queries finish before they
        // return, so unique() sees the work right after scheduling.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        EventRegistry.register(sink)
    }

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        // Clears the local server's values, then fetches and activates them, so the next test
        // reads an empty server config.
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    /**
     * single() throws when there is no work under the name, or more than one item, so each call
     * also checks that exactly one item is scheduled.
     */
    private fun unique(name: String): WorkInfo = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()

    private fun run(worker: ListenableWorker): ListenableWorker.Result {
        val result = worker.startWork()
        val deadline = System.currentTimeMillis() + 10_000
        // Workers may post to the main thread, which Robolectric only runs when idled, so the
        // looper is pumped every 10 ms for up to 10 s.
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Once the deadline passes, get() blocks on a future that is still pending instead of
        // returning a default result.
        return result.get()
    }

    @Test
    fun schedulesRunEachWorkerAtItsIntervalOnceAndAnewOnlyWhenTheIntervalChanges() {
        serverConfig("type_tag_refresh_interval" to TimeUnit.HOURS.toMillis(12).toString())
        WorkScheduler.scheduleInactiveWorker(app)
        val inactive = unique("##LauncherInActiveWorker##")
        WorkScheduler.scheduleInactiveWorker(app)
        // The same id after a second call means the existing work was kept, not replaced.
        assertEquals(inactive.id, unique("##LauncherInActiveWorker##").id)
        assertEquals(TimeUnit.HOURS.toMillis(24), inactive.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, inactive.constraints.requiredNetworkType)
        WorkScheduler.scheduleTypeTagWorker(app)
        assertEquals(TimeUnit.HOURS.toMillis(12), unique("##TypeTagWorker").periodicityInfo!!.repeatIntervalMillis)

        // No interval in remote config: every 6 hours; the same interval again leaves it alone.
        AppPreferences.getInstance().preferences.putLong("lastFrequencyUpdateHotKeywords", -1)
        // With the stored update time set to -1 and no server interval, the hotwords work is
        // scheduled every 6 hours.
        HotKeywordsScheduler.getInstance().scheduleRefresh(app)
        val hotwords = unique("##HotwordsWorker##")
        assertEquals(TimeUnit.HOURS.toMillis(6), hotwords.periodicityInfo!!.repeatIntervalMillis)
        HotKeywordsScheduler.getInstance().scheduleRefresh(app)
        assertEquals(hotwords.id, unique("##HotwordsWorker##").id)
        // An unchanged generation shows that the work was not updated in place either.
        assertEquals(hotwords.generation, unique("##HotwordsWorker##").generation)
        serverConfig("hot_keywords_refresh_time" to TimeUnit.HOURS.toMillis(2).toString())
        HotKeywordsScheduler.getInstance().scheduleRefresh(app)
        // A 2 hour server value replaces the 6 hour period at the next scheduleRefresh.
        assertEquals(TimeUnit.HOURS.toMillis(2), unique("##HotwordsWorker##").periodicityInfo!!.repeatIntervalMillis)
    }

    @Test
    fun inactiveLauncherWorkerPostsTheSetDefaultNotificationWhileAnotherAppIsHome() {
        // Makes a package other than this app resolve as the HOME activity, so isDefaultLauncher
        // answers false.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = "org.example.home"
                    name = "org.example.home.Home"
                    applicationInfo = ApplicationInfo().apply { packageName = "org.example.home" }
                }
            })
        assertFalse(LauncherChooser.isDefaultLauncher(app))
        assertTrue(run(TestListenableWorkerBuilder<LauncherInActiveWorker>(app).build()) is ListenableWorker.Result.Success)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looks the notification up by its id, 1012, on the shadowed notification manager.
        assertNotNull(shadowOf(manager).getNotification(1012))
        // Exactly one analytics event is recorded, and it is "make_default".
        assertEquals(listOf("make_default"), events)
    }

    @Test
    fun typeTagWorkerPutsThePartnerTypeTagOnTrendingSearchRequests() {
        serverConfig("is_hotwords_enabled" to "true")
        AppPreferences.getInstance().preferences.putString("partner_type_tag", "tt-42")

        run(TestListenableWorkerBuilder<TypeTagWorker>(app).build())
        // TypeTagWorker runs first, so that HotwordsWorker's bid request is built after it.
        run(TestListenableWorkerBuilder<HotwordsWorker>(app).build())

        // The bid request's first imp carries the tag at ext.cm.tt.
        val cm = HotwordsEndpoint.bidRequests.last().getJSONArray("imp").getJSONObject(0)
            .getJSONObject("ext").getJSONObject("cm")
        assertEquals("tt-42", cm.getString("tt"))
    }
}
