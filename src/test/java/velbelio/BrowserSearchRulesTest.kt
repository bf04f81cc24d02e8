package velbelio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.welrovan.browser.BrowserApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velbelio.NewsTestSupport.waitFor

/** The rules the search screen rests on: each engine's query url, and how suggestion rows are merged. */
@RunWith(RobolectricTestRunner::class)
class BrowserSearchRulesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun noPartnerFeed() {
        Analytics2.searchUrl = null
    }

    private fun engine(choice: Int): BaseSearchEngine {
        context.getSharedPreferences("browser_settings", Context.MODE_PRIVATE).edit().putInt("search", choice).commit()
        return SearchEngineProvider(UserPreferences(BrowserApp.application)).createSearchEngine()
    }

    @Test
    fun eachEngineBuildsItsQueryUrlAndThePartnerFeedTakesSearchesFromASource() {
        context.getSharedPreferences("browser_settings", Context.MODE_PRIVATE).edit()
            .putString("searchurl", "https://my.example/find?term=").commit()
        val urls = listOf("https://my.example/find?term=",
            "https://www.google.com/search?client=launcherbrowser&ie=UTF-8&oe=UTF-8&q=",
            "http://www.ask.com/web?qsrc=0&o=0&l=dir&qo=Browser&q=",
            "https://www.bing.com/search?q=", "https://www.bing.com/search?q=",
            "https://startpage.com/do/search?language=english&query=",
            "https://startpage.com/do/m/mobilesearch?language=english&query=",
            "https://duckduckgo.com/?t=launcherbrowser&q=", "https://duckduckgo.com/lite/?t=launcherbrowser&q=",
            "https://www.baidu.com/s?wd=", "https://yandex.ru/yandsearch?lr=21411&text=")
        urls.forEachIndexed { choice, url ->
            val engine = engine(choice)
            assertEquals(choice, SearchEngineProvider.getEngineIndex(engine))
            assertEquals(url, BaseSearchEngine.getDefaultBaseUrl(engine))
            // Without a partner feed a search from a source goes to the chosen engine.
            assertEquals(url, engine.getSearchBaseUrl("search_bar"))
            // Its icon is one of the app's assets.
            context.assets.open(engine.iconUrl.removePrefix("file:///android_asset/")).close()
        }
        // An unknown choice is Google.
        assertEquals(1, SearchEngineProvider.getEngineIndex(engine(42)))

        // With the partner feed every search from a source goes there, its source in param2, the query last.
        Analytics2.searchUrl = "https://partner.example/search?q="
        val fromSource = engine(7).getSearchBaseUrl("search_bar")
        assertTrue(fromSource, fromSource.startsWith("https://partner.example/search?param2="))
        assertTrue(fromSource.endsWith("&q="))
        assertTrue(BaseSearchEngine.getDefaultBaseUrl(engine(3)).startsWith("https://partner.example/search?param2="))
        assertEquals("https://duckduckgo.com/?t=launcherbrowser&q=", BaseSearchEngine.getDefaultBaseUrl(engine(7)))
    }

    private fun rows(adapter: SearchSuggestionsAdapter) = (0 until adapter.itemCount).map { adapter.getItemAt(it)!! }

    private fun suggestion(title: String) = BrowserTab("Search for \"$title\"", title)

    @Test
    fun suggestionsAreMergedWithHistoryFirstDuplicatesDroppedAndFiveRowsAtMost() {
        val adapter = SearchSuggestionsAdapter(context, false, false, true)
        val older = SearchHistoryItem("alps", 1000)
        val newer = SearchHistoryItem("alpha", 2000)

        adapter.updateSuggestions(searchQueries = listOf(older, newer),
            suggestionList = listOf("alpha", "alpine", "alpaca", "alphabet", "alpen").map(::suggestion))
        waitFor("merged rows") { adapter.itemCount > 0 }
        // History newest first; "alpha" is in the history, so its suggestion is dropped; five rows.
        assertEquals(listOf("alpha", "alps", "alpine", "alpaca", "alphabet"),
            rows(adapter).map { if (it is SearchHistoryItem) it.query else (it as BrowserTab).title })

        // New suggestions keep the stored history; the first "weather" one becomes the weather card,
        // placed first after the pinned current page, and neither counts against the five.
        adapter.pinnedItem = BrowserTab("https://news.example/", "News").apply { pinned = true }
        adapter.weatherItem = WeatherResponse()
        adapter.updateSuggestions(suggestionList = listOf("weather berlin", "alpine", "alpaca").map(::suggestion))
        waitFor("rows with the weather card") { adapter.itemCount == 6 }
        val r = rows(adapter)
        assertEquals("News", (r[0] as BrowserTab).title)
        assertTrue(r[1] is AppItem)
        assertEquals(listOf("alpha", "alps", "alpine", "alpaca"),
            r.drop(2).map { if (it is SearchHistoryItem) it.query else (it as BrowserTab).title })

        // In natural order the weather card comes before any other row, either way round, and a
        // sorted set finds it again.
        val card = r[1] as AppItem
        assertTrue((r[0] as BrowserTab) > card)
        assertTrue(card in sortedSetOf<BrowserTab>(AppItem(null, card.title)))
    }
}
