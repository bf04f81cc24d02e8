/*
 * Drives NewsFeedActivity the way a user opens it, against LocalServer. Each test opens the
 * screen, waits for the RecyclerView to get rows, and checks three things: what the rows show, how
 * many article requests reached the server, and the sync time kept under news_last_sync_timestamp.
 * Remote config values served with remoteConfig set the refresh threshold and the click
 * interstitial. The After step brings the server back and clears those values, so the next test
 * starts online with none of them.
 */
package velbelio

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenralix.android.db.AppDatabase
import com.welrovan.android.NewsFeedActivity
import com.welrovan.android.R
import com.welrovan.android.Screens
import com.welrovan.browser.utils.RoundedCornerImageView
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
import velbelio.NewsTestSupport.articleRequests
import velbelio.NewsTestSupport.forgetNewsDatabase
import velbelio.NewsTestSupport.offMain
import velbelio.NewsTestSupport.remoteConfig
import velbelio.NewsTestSupport.waitFor

/** The home news feed screen, as a user opens it, against the local server the App starts. */
@RunWith(RobolectricTestRunner::class)
class NewsFeedActivityTest {

    /**
     * open builds each activity through this rule.
     */
    @get:Rule val screens = Screens()

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * One hour in milliseconds, used both as the refresh threshold the tests serve and as the unit
     * for ages.
     */
    private val hour = 3_600_000L

    @Before
    fun newDatabase() = forgetNewsDatabase()

    @After
    fun serverAsItWas() {
        // Some tests cut the network and leave it off; this keeps the next test online.
        LocalServer.reachable = true
        // An empty map clears the served values and activates again, so a threshold or ad flag
        // from this test does not carry over.
        remoteConfig(emptyMap())
    }

    /** Opens the screen and waits until it shows rows; the list is laid out on a phone-sized screen. */
    private fun open(): Pair<NewsFeedActivity, RecyclerView> {
        val activity = screens.build(NewsFeedActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_news_feed)
        // Rows arrive after a fetch or a database read on other threads. waitFor idles the main
        // looper until the adapter has items and fails after 10 s.
        waitFor("news rows") { (list.adapter?.itemCount ?: 0) > 0 }
        // An exact 1080 by 10000 pixel measure and layout make the list bind holders for the rows
        // the tests read, down to position 5. Without it, findViewHolderForAdapterPosition would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10_000)
        return activity to list
    }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun title(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.tv_news_title).text.toString()

    /**
     * A new NewsRepository reads the stored preference the screen's fetch writes; -1 means it was
     * never set.
     */
    private fun lastSync() = NewsRepository(context).getLongPreference("news_last_sync_timestamp")

    @Test
    fun topNewsAreFetchedStoredAndShownInSmallAndLargeRows() {
        val before = articleRequests()

        val (_, list) = open()

        // Exactly one getApiArticles request was made for this open.
        assertEquals(before + 1, articleRequests())
        assertTrue(System.currentTimeMillis() - lastSync() < 60_000)
        // Ten rows: the number of topnews stories the local server returns, as the repository test
        // also expects.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("topnews in 128: story 1", title(list, 0))
        assertEquals("topnews in 128: story 2", title(list, 1))
        // The first of every five is a large row with a wide picture, the others small ones.
        assertTrue(row(list, 0).findViewById<View>(R.id.iv_news_feed_thumbnail) !is RoundedCornerImageView)
        assertTrue(row(list, 0).findViewById<View>(R.id.iv_news_feed_thumbnail) is AppCompatImageView)
        assertTrue(row(list, 1).findViewById<View>(R.id.iv_news_feed_thumbnail) is RoundedCornerImageView)
        assertTrue(row(list, 5).findViewById<View>(R.id.iv_news_feed_thumbnail) !is RoundedCornerImageView)
        // The category is shown upper-cased; the stored value is topnews.
        assertEquals("TOPNEWS", row(list, 1).findViewById<TextView>(R.id.tv_news_category).text.toString())
        assertEquals("Local server", row(list, 1).findViewById<TextView>(R.id.tv_news_url).text.toString())
        assertEquals("Story 2 of topnews for 128", row(list, 1).findViewById<TextView>(R.id.tv_news_description).text.toString())
        // Only non-empty is checked, since the age depends on the current time.
        assertTrue(row(list, 1).findViewById<TextView>(R.id.tv_news_timestamp).text.isNotEmpty())
    }

    @Test
    fun aStorysAgeIsCountedFromItsPublishingWhateverTheDeviceZone() {
        // The default zone is JVM-wide, so it is saved here and restored in finally, leaving other
        // tests' times untouched.
        val zone = java.util.TimeZone.getDefault()
        // A zone far from UTC with a half-hour offset; formatElapsed must still give the same text
        // for the same duration.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            assertEquals("20 mins", TimeFormatter.formatElapsed(20 * 60_000L))
            assertEquals("13 hrs", TimeFormatter.formatElapsed(13 * hour))
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aSecondOpenWithinTheRefreshThresholdShowsTheStoredNewsWithoutAFetch() {
        // A one-hour threshold, so the second open, seconds after the first, falls inside it.
        remoteConfig(mapOf("browser_news_feed_refresh_threshold" to hour.toString()))
        open()
        val synced = lastSync()
        val before = articleRequests()

        val (_, list) = open()

        // No new request and an unchanged sync time show that these rows came from the database.
        assertEquals(before, articleRequests())
        assertEquals(synced, lastSync())
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("topnews in 128: story 1", title(list, 0))
    }

    @Test
    fun refreshRuleFetchesWhenNeverSyncedOrTheLastSyncIsOlderThanTheThreshold() {
        remoteConfig(mapOf("browser_news_feed_refresh_threshold" to hour.toString()))
        val repository = NewsRepository(context)

        // Never synced: fetched.
        var before = articleRequests()
        open()
        assertEquals(before + 1, articleRequests())

        // Synced within the threshold: not fetched.
        repository.setLongPreference("news_last_sync_timestamp", System.currentTimeMillis() - hour + 60_000)
        before = articleRequests()
        // The sync time set above is 59 minutes old, one minute inside the threshold, so this open
        // only reads the database.
        open()
        assertEquals(before, articleRequests())

        // Synced longer ago than the threshold: fetched, and the sync time moves on.
        repository.setLongPreference("news_last_sync_timestamp", System.currentTimeMillis() - hour - 60_000)
        before = articleRequests()
        // Now the sync time is 61 minutes old, one minute past the threshold, so this open
        // fetches.
        open()
        assertEquals(before + 1, articleRequests())
        assertTrue(System.currentTimeMillis() - lastSync() < 60_000)
    }

    @Test
    fun aTapOpensTheArticle() {
        val (activity, list) = open()

        row(list, 1).performClick()

        // Robolectric records started activities instead of launching them.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The path ends in the absolute hashCode of topnews, 128 and 2 joined, the parts of row
        // 1's title.
        assertEquals(LocalServer.start() + "article/" + Math.abs("topnews1282".hashCode()), started.dataString)
    }

    @Test
    fun everyFourthTapShowsAnInterstitialAndTheArticleOpensWhenItCloses() {
        // Click ads on and given an ad unit id, so there is an interstitial to show.
        remoteConfig(mapOf("enable_home_screen_news_click_ad" to "true", "home_screen_news_click_ad_unit_id" to "/news/click"))
        // Not a premium user (the billing start-up is not part of this screen).
        DeviceUtils.obtain(context, object : DeviceUtils.BillingCallback {
            override fun isPremium() = false
            override fun getUserId(): String? = null
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
        val events = ArrayList<AnalyticsEvent>()
        val sink = object : EventSink {
            override fun send(event: AnalyticsEvent) { events.add(event) }
            override fun flush() {}
        }
        EventRegistry.register(sink)
        try {
            val (activity, list) = open()

            repeat(4) {
                row(list, 1).performClick()
                // Idling after each tap lets the posted work, such as ad callbacks, run before the
                // next tap.
                shadowOf(Looper.getMainLooper()).idle()
            }

            // Drains every recorded start: nextStartedActivity gives null once none are left,
            // which ends the sequence.
            val opened = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
            // Four opens for four taps, all of the same article. The interstitial on the fourth
            // tap delays that open until it closes; it does not replace it.
            assertEquals(4, opened.size)
            assertTrue(opened.all { it.action == Intent.ACTION_VIEW && it.dataString == opened[0].dataString })
            // The interstitial events, in order: one ad loaded ahead, opened and counted on the
            // fourth tap, closed, then the next one loaded.
            val interstitial = events.filter { it.params["interstitial"] == true }.map { it.mName }
            assertEquals(listOf("dfp_ad_loaded", "dfp_ad_opened", "Display_Ad_Impression", "dfp_ad_closed", "dfp_ad_loaded"), interstitial)
            // One ad opportunity in four taps.
            assertEquals(1, events.count { it.mName == "ad_opportunity" })
            assertEquals(4, events.count { it.mName == "news_article_click" })
        } finally {
            // Unregistered in finally, so the sink stops collecting even when an assertion fails.
            EventRegistry.unregister(sink)
        }
    }

    @Test
    fun withNoNetworkTheStoredNewsShow() {
        // A first open while online fills the database and sets the sync time.
        open()
        val synced = lastSync()
        LocalServer.reachable = false

        val (_, list) = open()

        // No fetch succeeded, so the sync time did not move.
        assertEquals(synced, lastSync())
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("topnews in 128: story 1", title(list, 0))
        assertFalse(LocalServer.reachable)
    }

    @Test
    fun anArticleWhoseDateIsInAnotherFormatShowsWithoutATime() {
        // With an hour's threshold and the sync time set to now below, the open reads only the row
        // inserted here.
        remoteConfig(mapOf("browser_news_feed_refresh_threshold" to hour.toString()))
        val dao = AppDatabase.getDatabase(context)!!.getNewsDao()
        // publishedAt is in ISO form with T and Z, unlike the dotted form the other rows use.
        offMain { dao.insertAll(listOf(NewsItem(url = "http://a/1", newsId = 1, title = "One", publishedAt = "2024-05-01T09:30:00Z"))) }
        NewsRepository(context).setLongPreference("news_last_sync_timestamp", System.currentTimeMillis())

        val (_, list) = open()

        assertEquals("One", title(list, 0))
        // A date in this form leaves the timestamp text empty while the row still shows its title.
        assertEquals("", row(list, 0).findViewById<TextView>(R.id.tv_news_timestamp).text.toString())
    }
}
