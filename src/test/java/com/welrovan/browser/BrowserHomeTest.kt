/*
 * Drives the browser's MainActivity, opened without a page, through its home tab under
 * Robolectric. Remote config turns hot words on, and the test waits for the feed adapter to fill.
 * It then lays the RecyclerViews out by hand so that view holders exist, and taps the first
 * hot-word chip. The tap has to show the content WebView loading a local server URL and hide the
 * feed. Destroying the screen has to leave the view model's news LiveData without observers.
 */
package com.welrovan.browser

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.android.Screens
import com.welrovan.browser.view.homefeedview.PopularWord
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
import velbelio.HomeFeedViewModel
import velbelio.NewsFeedItem
import velbelio.NewsTestSupport.forgetNewsDatabase
import velbelio.NewsTestSupport.remoteConfig
import velbelio.NewsTestSupport.waitFor

/** The browser opened without a page: its home with news and hot words. */
@RunWith(RobolectricTestRunner::class)
class BrowserHomeTest {

    @get:Rule val screens = Screens()

    /**
     * Each test starts from a forgotten news database, so the feed has to be filled anew.
     */
    @Before
    fun newDatabase() = forgetNewsDatabase()

    /**
     * Empties remote config again, so the hot-word flags set here stay out of later tests.
     */
    @After
    fun serverAsItWas() = remoteConfig(emptyMap())

    @Test
    fun theHomeShowsNewsAndHotWordsAndAHotWordTapOpensItsPage() {
        remoteConfig(mapOf("is_hotwords_enabled" to "true", "browser_popular_word_placement_id" to "browser_home"))
        val screen = screens.build(MainActivity::class.java).setup()
        val browser = screen.get()
        val home = browser.homeTabView!!
        val feed = home.recyclerView
        waitFor("news and hot words in the feed") {
            val adapter = feed.adapter!!
            // View type 2 at position 0 is taken to mean that the hot-words row is in place ahead
            // of the news.
            adapter.itemCount > 1 && adapter.getItemViewType(0) == 2
        }
        // Measured and laid out by hand so the adapter binds holders for positions 0 and 1;
        // without a layout, findViewHolderForAdapterPosition can return null. The 10,000 px height
        // leaves room for both rows.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY))
        feed.layout(0, 0, 1080, 10_000)

        // The hot words row first, then the news.
        val newsRow = feed.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(newsRow.findViewById<TextView>(R.id.tv_news_title).text.isNotEmpty())
        val words = feed.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rvHotWords)
        // The nested hot-words list needs its own measure and layout before its first chip has a
        // view holder.
        words.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        words.layout(0, 0, 1080, 2000)
        assertTrue(words.adapter!!.itemCount > 0)
        val chip = words.findViewHolderForAdapterPosition(0)!!.itemView
        val keyword = chip.findViewById<TextView>(R.id.tv_hotword).text.toString()
        assertTrue(keyword.isNotEmpty())

        chip.performClick()
        // Runs the work posted by the click, so the page load has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, home.contentWebView.visibility)
        val loaded = shadowOf(home.contentWebView).lastLoadedUrl
        // The URL doubles as the failure message, so a wrong page shows up in the report.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:"))
        assertEquals(View.GONE, feed.visibility)

        // Closed, the browser's home no longer observes the feed that the screen's model keeps.
        val news = ViewModelProvider(browser)[HomeFeedViewModel::class.java].getNewsFeed()
        // The model is taken from the activity's ViewModelProvider before the screen is destroyed.
        // The LiveData reference therefore outlives the screen, and its observers can still be
        // counted.
        screen.pause().stop().destroy()
        assertFalse(news.hasObservers())
    }
}
