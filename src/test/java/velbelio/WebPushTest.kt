/*
 * Drives PushMessagingService with intents built as the messaging library delivers them. It checks
 * the notification posted, the events sent to the local server's webpush endpoints, the analytics
 * events the registered sink receives, and the activity a tap starts. setUp points both webpush
 * base URLs at the local server through remote config, and tearDown removes the sink, the stored
 * token and the overrides. Most effects arrive asynchronously, so waitFor polls while draining the
 * main looper.
 */
package velbelio

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.webpush.PushMessagingService
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** A web push message through the app's messaging service, its notification and its receiver. */
@RunWith(RobolectricTestRunner::class)
class WebPushTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * A copy-on-write list, because the sink may be called from another thread while the test
     * reads it.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) { events.add(event.mName) }
        override fun flush() {}
    }

    @Before
    fun setUp() {
        EventRegistry.register(sink)
        val server = LocalServer.start()
        LocalServer.remoteConfig.clear()
        LocalServer.remoteConfig.putAll(mapOf("webpush_event_base_url" to server + "webpush/event",
            "webpush_base_url" to server + "webpush/subscribe"))
        // Setup fails unless the fetched overrides were activated.
        assertTrue(await(FirebaseRemoteConfig.getInstance().fetchAndActivate()).isSuccessful)
    }

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        // Clears the stored fcm_token so no token carries into later tests.
        AppPreferences.getInstance().preferences.putString("fcm_token", null)
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for up to 10 s, idling the main looper every 10 ms so posted work runs; the final
        // assert fails with the given message on timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, condition())
    }

    private fun deliver(action: String, vararg extras: Pair<String, String>) {
        val intent = Intent(app, PushMessagingService::class.java).setAction(action)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Creates the service, then calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PushMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * The trailing & keeps one event name from matching a longer name that starts with it.
     */
    private fun eventsAtServer(event: String) = LocalServer.requests.count { it.startsWith("/webpush/event?event=$event&") }

    @Test
    fun pushMessageShowsANotificationWhoseTapAndDismissReachTheReceiver() {
        deliver(FirebaseMessagingService.ACTION_MESSAGE, "notificationId" to "4711", "title" to "Storm warning",
            "message" to "Heavy rain from 6 pm", "redirectTo" to "https://news.example/storm", "postBackData" to "pb-1")

        // The notificationId extra becomes the posted notification's id.
        waitFor("notification shown") { shadowOf(manager).getNotification(4711) != null }
        val notification = shadowOf(manager).getNotification(4711)
        assertEquals("recommendation_notification_channel", notification.channelId)
        assertEquals("Storm warning", shadowOf(notification).contentTitle.toString())
        // Exactly one delivered and one displayed event reach the server.
        waitFor("delivered and displayed told") { eventsAtServer("ndelivered") == 1 && eventsAtServer("ndisplayed") == 1 }

        // Sending the content intent acts as a tap.
        notification.contentIntent.send()
        waitFor("click told") { eventsAtServer("nclick") == 1 && "webpush_click" in events }
        // The tap opens the redirectTo URL as the started activity's data.
        assertEquals("https://news.example/storm", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(LocalServer.requests.any { it.contains("postBackData=pb-1") && it.contains("event=nclick") })

        // Sending the delete intent acts as a dismissal.
        notification.deleteIntent.send()
        waitFor("dismiss told") { eventsAtServer("nclose") == 1 && "webpush_close" in events }
    }

    @Test
    fun newTokenRegistersTheSubscriptionWithTheDevicesAddress() {
        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, "token" to "tok-9")

        // The new token is sent as the first query parameter, subscription_id.
        waitFor("subscription registered") { LocalServer.requests.any { it.startsWith("/webpush/subscribe?subscription_id=tok-9&") } }
        val registration = android.net.Uri.parse(LocalServer.requests.last { it.startsWith("/webpush/subscribe") })
        assertEquals("127.0.0.1", registration.getQueryParameter("cip"))
        // tags holds JSON in which fcm_device_id is the token.
        assertTrue(registration.getQueryParameter("tags")!!.contains("\"fcm_device_id\":\"tok-9\""))
    }
}
