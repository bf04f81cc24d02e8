/*
 * Exercises NewsRepository and NewsRemoteDataSource directly against LocalServer. It covers a
 * fetch that asks for the top news and stores them, a fetch while the server is unreachable, the
 * stored sync timestamp and the weather call. Network calls run through offMain, and stored rows
 * are read from getNewsFeed's LiveData with valueOf. The database is forgotten before each test,
 * and the network is restored after it.
 */
package velbelio

import android.content.Context
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velbelio.NewsTestSupport.articleRequests
import velbelio.NewsTestSupport.forgetNewsDatabase
import velbelio.NewsTestSupport.offMain
import velbelio.NewsTestSupport.valueOf

/** NewsRepository over its remote and local data sources, against the local server the App starts. */
@RunWith(RobolectricTestRunner::class)
class NewsRepositoryTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun newDatabase() = forgetNewsDatabase()

    @After
    fun networkBack() {
        LocalServer.reachable = true
    }

    @Test
    fun topNewsAreFetchedAndStored() {
        val repository = NewsRepository(context)

        // The !! fails the test if the fetch returned null, which is what the unreachable case
        // below gets.
        val response = offMain { repository.fetchNewsFeed() }!!

        assertTrue(response.isSuccessful)
        // The last articles request in the server's log; its query must ask for topnews, at most
        // 100 items and the launcher origin.
        val asked = LocalServer.requests.last { it.contains("getApiArticles") }
        assertTrue(asked, asked.contains("sec=topnews") && asked.contains("maxno=100") && asked.contains("origin=launcher"))
        val stored = valueOf(repository.getNewsFeed()!!) { it.isNotEmpty() }
        // What was stored equals what came back, in the same order.
        assertEquals(response.body()!!.newsList, stored)
        assertEquals(10, stored.size)
        assertEquals("topnews in 128: story 1", stored[0].title)
        assertEquals("topnews", stored[0].category)
        assertTrue(stored[0].url.startsWith(LocalServer.start() + "article/"))
    }

    @Test
    fun withNoNetworkTheFetchGivesNothingAndTheStoredNewsStay() {
        val repository = NewsRepository(context)
        // A first fetch while online stores ten rows.
        offMain { repository.fetchNewsFeed() }
        val before = articleRequests()
        LocalServer.reachable = false

        // With the server unreachable, the fetch returns null rather than throwing.
        assertNull(offMain { repository.fetchNewsFeed() })

        // No articles request was added to the server's log.
        assertEquals(before, articleRequests())
        assertEquals(10, valueOf(repository.getNewsFeed()!!) { it.isNotEmpty() }.size)
    }

    @Test
    fun syncTimestampIsKeptAndMinusOneWhenNeverSet() {
        val repository = NewsRepository(context)
        // -1 is what comes back for a key never set.
        assertEquals(-1L, repository.getLongPreference("news_last_sync_timestamp"))

        repository.setLongPreference("news_last_sync_timestamp", 1234L)

        // A new repository reads the value, so it is kept in storage and not in the object.
        assertEquals(1234L, NewsRepository(context).getLongPreference("news_last_sync_timestamp"))
    }

    @Test
    fun weatherIsFetchedForTheLastFetchedLocation() {
        val source = NewsRemoteDataSource(context)
        // With no stored location yet, fetchWeather gives null.
        assertNull(offMain { source.fetchWeather() })

        // The location is stored as JSON text under last_fetched_location.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("last_fetched_location", """{"latitude":"52.52","longitude":"13.405","geo":"Berlin"}""").commit()
        val weather = offMain { source.fetchWeather() }!!

        // The server gives 30 minus half the latitude: 30 − 52.52/2 ≈ 3.74. A match shows the
        // stored latitude was the one sent.
        assertEquals(30 - 52.52 / 2, weather.currently!!.temperature, 0.001)
        assertEquals(8, weather.daily!!.data.size)
        // geo matches the stored location's name.
        assertEquals("Berlin", weather.geo)
        assertTrue(LocalServer.requests.last().startsWith("/apps/weatherAdapter?"))
    }
}
