/*
 * Covers the persistent search notification. HotwordsWorker posts it with hotword chips and a
 * search box, and taps go through PersistentNotificationClickHandlerService to a search page or
 * the search screen. The chips fill at most two rows, and changes to a channel's block state are
 * logged. Each test resets the PersistentNotificationManager singleton by reflection, schedules
 * its channel check, starts WorkManager with a synchronous executor and records events as name or
 * name:channel. Served remote config is cleared and fetched again after each test.
 */
package velbelio

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.android.util.notifications.PersistentNotificationClickHandlerService
import com.welrovan.android.worker.HotwordsWorker
import localserver.HotwordsEndpoint
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The persistent search notification, its taps and the watch on blocked channels. */
@RunWith(RobolectricTestRunner::class)
class PersistentNotificationTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) {
            // The name alone, or name:channel when the event has a notif_channel_id; listOfNotNull
            // drops a missing channel.
            events.add(listOfNotNull(event.mName, event.params["notif_channel_id"]).joinToString(":"))
        }
        override fun flush() {}
    }

    /** The manager is an app singleton: each test's App gets one of its own, as a device's one App does. */
    @Before
    fun setUp() {
        // Nulling the field means the getInstance call below builds a new manager rather than
        // returning the previous test's one.
        PersistentNotificationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Scheduled on the new instance before any test sends a channel broadcast.
        PersistentNotificationManager.getInstance().scheduleChannelCheck()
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

    private fun refreshHotwords(): Notification {
        // Awaited the same way as in the workers test: idle the main looper until the future is
        // done or 10 s pass.
        val result = TestListenableWorkerBuilder<HotwordsWorker>(app).build().startWork()
        val deadline = System.currentTimeMillis() + 10_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(result.get() is ListenableWorker.Result.Success)
        // getNotification gives null if nothing was posted under that id.
        return shadowOf(manager).getNotification(1011)
    }

    /** A tap on a view of the notification, and the service it starts run as the system would. */
    private fun tap(view: View): Intent {
        view.performClick()
        // The tap's PendingIntent is recorded as a started service rather than run.
        val intent = shadowOf(app).nextStartedService
        assertEquals(PersistentNotificationClickHandlerService::class.java.name, intent.component!!.className)
        // Creates the service with that intent and delivers one start command, flags 0 and start
        // id 1. The activity it starts is then recorded.
        Robolectric.buildService(PersistentNotificationClickHandlerService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun hotwordsRefreshPostsTheSearchNotificationWithTrendingChipsAndTapsOpenSearchOrTheHotword() {
        serverConfig("is_hotwords_enabled" to "true", "show_notification_hotwords" to "true")

        val notification = refreshHotwords()
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val big = notification.bigContentView.apply(app, FrameLayout(app))
        val chip = big.findViewById<TextView>(R.id.search_text1)
        // The crid of the last bid request the hotwords endpoint got; passed to wordsFor with 10,
        // it gives the words the endpoint served.
        val placement = HotwordsEndpoint.bidRequests.last().getJSONArray("imp").getJSONObject(0)
            .getJSONObject("ext").getJSONObject("cm").getString("crid")
        assertEquals(HotwordsEndpoint.wordsFor(placement, 10).first(), chip.text.toString())

        val page = tap(chip)
        assertEquals(Intent.ACTION_VIEW, page.action)
        // A chip opens a server search for its word.
        assertTrue(page.dataString!!.startsWith(LocalServer.start() + "search?q="))

        val search = tap(big.findViewById(R.id.rl_container_search))
        // The search box opens the search screen component, not a web page.
        assertEquals(PersistentNotificationClickHandlerService.SEARCH_SCREEN, search.component!!.className)
    }

    @Test
    fun withoutHotwordChipsTheNotificationHasOnlyTheSearchBox() {
        serverConfig("is_hotwords_enabled" to "true", "show_notification_hotwords" to "false")

        val notification = refreshHotwords()

        assertNotNull(notification.contentView)
        // With chips off there is no big view, only the small one.
        assertNull(notification.bigContentView)
    }

    @Test
    fun keywordChipsFillTwoRowsAndNoThird() {
        serverConfig("show_notification_hotwords" to "true")
        fun rows(words: List<String>): Int {
            PersistentNotificationManager.getInstance().showHotwordNotification(
                words.map { com.android.hotwords.sdk.Hotword(it, null, it, "", "", ArrayList()) })
            val big = shadowOf(manager).getNotification(1011).bigContentView.apply(app, FrameLayout(app))
            // Each child of the container is one row of chips, so childCount is the number of
            // rows.
            return big.findViewById<android.view.ViewGroup>(R.id.popular_search_keywords_container).childCount
        }
        // Five long phrases, each filling most of a row; the count still stops at two, so chips
        // beyond the second row are left out.
        assertEquals(2, rows((1..5).map { "what the weather will be like over the long weekend in the mountains, part $it" }))
        // On a wide screen seven short words close the first row, and a long one starts the second with its full width.
        org.robolectric.RuntimeEnvironment.setQualifiers("w800dp-h1280dp")
        // Seven one-letter words, then a single word of 600 characters ("long " 120 times). The
        // long word takes the second row and the count is still two, not three.
        assertEquals(2, rows("abcdefg".map { "$it" } + "long ".repeat(120)))
    }

    @Test
    fun aBlockedChannelIsNoticedAndLogged() {
        fun channelBlocked(channel: String, blocked: Boolean) = app.sendBroadcast(
            Intent(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED)
                .putExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID, channel)
                .putExtra(NotificationManager.EXTRA_BLOCKED_STATE, blocked))

        // Block one channel, block another, then unblock the first; the events are compared in
        // this order.
        channelBlocked("promotional_notification_channel", true)
        channelBlocked("weather_reengagement_channel", true)
        channelBlocked("promotional_notification_channel", false)
        // Idling delivers the broadcasts to the receiver.
        shadowOf(Looper.getMainLooper()).idle()

        // Blocking the weather re-engagement channel also logs user_reengagement_notif_dismiss
        // right after its disabled event.
        assertEquals(listOf("notification_disabled:promotional_notification_channel",
            "notification_disabled:weather_reengagement_channel", "user_reengagement_notif_dismiss",
            "notification_enabled:promotional_notification_channel"), events)
    }

    @Test
    fun theSecondRowOfChipsStartsAtItsFirstChip() {
        serverConfig("show_notification_hotwords" to "true")
        val words = (1..3).map { "what the weather will be like over the long weekend in the mountains, part $it" }
        PersistentNotificationManager.getInstance().showHotwordNotification(
            words.map { com.android.hotwords.sdk.Hotword(it, null, it, "", "", ArrayList()) })

        val big = shadowOf(manager).getNotification(1011).bigContentView.apply(app, FrameLayout(app))
        val rows = big.findViewById<android.view.ViewGroup>(R.id.popular_search_keywords_container)
        // Three long phrases give two rows.
        assertEquals(2, rows.childCount)
        // The third phrase is the first chip of the second row, so that row's first search_text1
        // holds it.
        assertEquals(words[2], rows.getChildAt(1).findViewById<TextView>(R.id.search_text1).text.toString())
    }
}
