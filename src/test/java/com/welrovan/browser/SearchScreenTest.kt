/*
 * Tests SearchActivity as opened with source search_bar, under Robolectric and against a local
 * server whose request log is read back. Helpers open a screen with extras, type into the
 * SearchView, submit with an Enter key event and read the suggestion adapter's rows. The search
 * helper also follows the started intent into a built BrowserActivity and reads the WebView's last
 * loaded URL. Before each test the app cache's start-up load is awaited and the cache is then
 * given two fixed apps. Remote config toggles app search and the safe-search filter per test and
 * is emptied afterwards.
 */
package com.welrovan.browser

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.Screens
import com.welrovan.browser.browser.activity.BrowserActivity
import com.welrovan.browser.browser.activity.SearchActivity
import com.welrovan.browser.view.SearchView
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
import velbelio.LocalApp2
import velbelio.LocalAppCache
import velbelio.LocalAppList
import velbelio.NewsTestSupport.remoteConfig
import velbelio.NewsTestSupport.waitFor
import velbelio.SearchHistoryItem
import velbelio.SearchSuggestionsAdapter

/** The search screen as the launcher opens it: suggestions while typing, and a submitted search opening the browser. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    @get:Rule val screens = Screens()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun installedApps() {
        // The App loads the installed apps at its start (none under Robolectric); once that is done
        // the cache holds these.
        val loading = LocalAppCache::class.java.getDeclaredField("lock").apply { isAccessible = true }
            .get(LocalAppCache.instance) as java.util.concurrent.Semaphore
        waitFor("the app list loaded at start") { loading.availablePermits() == 1 }
        // Two apps chosen against the queries below: "wea" matches only Weather Radar, "calc" only
        // Calculator, and "a" both.
        LocalAppCache.instance.mLocalApps = mutableListOf(
            LocalApp2("Weather Radar", "com.example.radar", Intent(Intent.ACTION_MAIN).setPackage("com.example.radar")),
            LocalApp2("Calculator", "com.example.calc", Intent(Intent.ACTION_MAIN).setPackage("com.example.calc")))
    }

    @After
    fun serverAsItWas() = remoteConfig(emptyMap())

    private fun open(vararg extras: Pair<String, Any>): SearchActivity {
        val intent = Intent(context, SearchActivity::class.java).putExtra("source", "search_bar")
        // Boolean extras are put as booleans; any other value is put as its toString.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return screens.build(SearchActivity::class.java, intent).setup().get()
    }

    private fun type(activity: SearchActivity, text: String) = activity.findViewById<SearchView>(R.id.search).setText(text)

    private fun submit(activity: SearchActivity) {
        val box = activity.findViewById<SearchView>(R.id.search)
        // Only ACTION_DOWN is sent. Idling the main looper afterwards lets the submit start its
        // activity before nextStartedActivity is read.
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun rows(activity: SearchActivity): List<Any> {
        val adapter = activity.findViewById<RecyclerView>(R.id.suggestions_recycler).adapter as SearchSuggestionsAdapter
        // The !! makes a null item at any position within itemCount fail the test at once.
        return (0 until adapter.itemCount).map { adapter.getItemAt(it)!! }
    }

    /**
     * Counts logged requests to the local server's /suggest/ paths. Tests compare the count before
     * and after typing to show that no web suggestion was requested.
     */
    private fun suggestRequests() = LocalServer.requests.count { it.startsWith("/suggest/") }

    /** Submits on a fresh screen, then opens what it started; gives that intent and the page its browser loaded. */
    private fun search(query: String, vararg extras: Pair<String, Any>): Pair<Intent, String?> {
        val activity = open(*extras)
        type(activity, query)
        submit(activity)
        val started = shadowOf(activity).nextStartedActivity
        // The started component is loaded by name and narrowed to BrowserActivity, so one helper
        // serves both MainActivity and IncognitoActivity; asSubclass throws for any other class.
        val browserClass = Class.forName(started.component!!.className).asSubclass(BrowserActivity::class.java)
        val browser = screens.build(browserClass, started).setup().get()
        return started to shadowOf(browser.webView).lastLoadedUrl
    }

    @Test
    fun typingShowsHistorySuggestionsAndMatchingAppsAndABlankQueryShowsNothing() {
        remoteConfig(mapOf("enable_home_screen_app_search" to "true"))
        // A first search stores "weather radar" in history, which the prefix "wea" later has to
        // bring back.
        search("weather radar")

        val activity = open()
        assertTrue(rows(activity).isEmpty())
        val before = suggestRequests()
        type(activity, "   ")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The sleep and the second idle give delayed work a chance to run before the request count
        // is compared for the blank query.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(rows(activity).isEmpty())
        assertEquals(before, suggestRequests())

        type(activity, "wea")
        waitFor("history, suggestions and apps") {
            val r = rows(activity)
            // Waits for all three kinds of row together, not for a row count.
            r.any { it is SearchHistoryItem } && r.any { it is LocalAppList } && r.any { it is velbelio.BrowserTab }
        }
        val r = rows(activity)
        assertEquals("weather radar", (r[0] as SearchHistoryItem).query)
        assertEquals(listOf("Weather Radar"), (r.single { it is LocalAppList } as LocalAppList).apps.map { it.name })
        assertEquals(listOf("weather today", "weather tomorrow"),
            r.filterIsInstance<velbelio.BrowserTab>().map { it.title }.take(2))
        // The typed prefix has to reach the server as the final q parameter of a /suggest/google
        // request.
        assertTrue(LocalServer.requests.any { it.startsWith("/suggest/google?") && it.endsWith("q=wea") })
        // Pins the total at five rows, so any extra or duplicated row fails the test.
        assertEquals(5, r.size)

        // Cleared again: nothing.
        type(activity, "")
        // Clearing the box has to empty the list, not leave the last rows in place.
        waitFor("no rows") { rows(activity).isEmpty() }
    }

    @Test
    fun theWeatherCardNamesThePlaceOfItsWeather() {
        // The sidebar last showed Berlin's weather; the search screen may use the location.
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // commit writes synchronously, so the stored location is in place before the activity
        // opens.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("last_fetched_location", """{"latitude":"52.52","longitude":"13.405","geo":"Berlin"}""").commit()
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.suggestions_recycler)
        // The weather item has to be loaded before typing, so that the query can put the card
        // first.
        waitFor("the weather") { (list.adapter as SearchSuggestionsAdapter).weatherItem != null }
        type(activity, "weather")
        // An AppItem in the first row is taken to be the weather card.
        waitFor("the weather card") { rows(activity).firstOrNull() is velbelio.AppItem }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // 30 - 52.52 / 2 = 3.74 °C, in this region's unit 39 °F
        assertEquals("39° in Berlin", list.getChildAt(0).findViewById<TextView>(R.id.tv_temperature).text.toString())
    }

    @Test
    fun aSubmittedSearchOpensTheChosenEnginesResultsInTheBrowser() {
        // Committed before the screen opens, so the stored search setting is in place when the
        // query is submitted.
        context.getSharedPreferences("browser_settings", Context.MODE_PRIVATE).edit().putInt("search", 7).commit()

        val (intent, page) = search("cheap flights")

        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The intent names this app's own package, so it resolves only within this app.
        assertEquals(context.packageName, intent.`package`)
        // Spaces in the query become + in the results URL.
        assertEquals("https://duckduckgo.com/?t=launcherbrowser&q=cheap+flights", page)
    }

    @Test
    fun anIncognitoSearchOpensTheIncognitoBrowserWithoutNetworkSuggestions() {
        val before = suggestRequests()
        // Incognito from the first keystroke: typing must not add any /suggest/ request.
        val activity = open("is_incognito" to true)
        type(activity, "wea")
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(before, suggestRequests())

        val (intent, page) = search("private things", "is_incognito" to true)

        assertEquals(IncognitoActivity::class.java.name, intent.component!!.className)
        // No search setting is stored in this test, and the query is again encoded with + for
        // spaces.
        assertEquals("https://www.google.com/search?client=launcherbrowser&ie=UTF-8&oe=UTF-8&q=private+things", page)
    }

    @Test
    fun onTheIncognitoScreenTypingOneAppsNameAfterAnothersShowsTheAppsOfTheLastQuery() {
        remoteConfig(mapOf("enable_home_screen_app_search" to "true"))
        val activity = open("is_incognito" to true)
        val list = activity.findViewById<RecyclerView>(R.id.suggestions_recycler)
        fun shownApps(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // Without an app-list row the inner apps recycler isn't found, and no apps are
            // reported.
            val apps = list.findViewById<RecyclerView>(R.id.__iab_apps_recycler) ?: return emptyList()
            // Reads only attached children, so only the apps that the layout above placed are
            // counted.
            return (0 until apps.childCount).map { apps.getChildAt(it).findViewById<TextView>(R.id.__iab_app_name).text.toString() }
        }
        type(activity, "wea")
        waitFor("Weather Radar") { shownApps() == listOf("Weather Radar") }
        type(activity, "calc")
        // Replacing the query has to replace the shown apps, not keep those found for "wea".
        waitFor("Calculator") { shownApps() == listOf("Calculator") }
        // a wider query whose apps include the one shown: both are shown
        type(activity, "a")
        waitFor("both apps") { shownApps() == listOf("Calculator", "Weather Radar") }
    }

    @Test
    fun anAppInstalledAfterTheStartShowsAmongTheAppsAndARemovedOneLeaves() {
        remoteConfig(mapOf("enable_home_screen_app_search" to "true"))
        // Clears the launcher's singleton, so building the Launcher below sets up its state anew.
        velbelio.LauncherAppState.sInstance = null
        // Acquiring and closing a client of the settings provider gets the provider created before
        // the Launcher starts.
        context.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        screens.build(com.welrovan.android.Launcher::class.java).setup()
        val launcherApps = shadowOf(context.getSystemService(android.content.pm.LauncherApps::class.java))
        fun apps(activity: SearchActivity) = rows(activity).filterIsInstance<LocalAppList>().flatMap { l -> l.apps.map { it.name } }

        fun cached() = LocalAppCache.instance.mLocalApps!!.map { it.packageName }

        com.welrovan.android.Device.installApp("org.example.notes", "Notes")
        // The LauncherApps shadow reports the added package, and the wait then checks that it
        // reached the cache.
        launcherApps.notifyPackageAdded("org.example.notes")
        waitFor("the new app handed on") { "org.example.notes" in cached() }
        val activity = open()
        type(activity, "notes")
        waitFor("the new app among the apps") { apps(activity) == listOf("Notes") }

        // Removed from the package manager first, so the removal notice finds the package gone.
        shadowOf(context.packageManager).deletePackage("org.example.notes")
        launcherApps.notifyPackageRemoved("org.example.notes")
        waitFor("the removed app handed on") { "org.example.notes" !in cached() }
        val again = open()
        type(again, "notes")
        // Web suggestions showing up means the rows for "notes" have arrived, so the empty app
        // list checked below isn't an early read.
        waitFor("the web suggestions") { rows(again).any { it is velbelio.BrowserTab } }
        assertEquals(emptyList<String>(), apps(again))
    }

    @Test
    fun aNormalPageAfterAnIncognitoOneKeepsCookies() {
        search("private things", "is_incognito" to true)
        // After the incognito page CookieManager refuses cookies; the normal search after it has
        // to accept them again.
        assertFalse(android.webkit.CookieManager.getInstance().acceptCookie())
        search("cheap flights")
        assertTrue(android.webkit.CookieManager.getInstance().acceptCookie())
    }

    @Test
    fun aQueryTheFilterFlagsGoesToTheSafeSearchPage() {
        remoteConfig(mapOf("enable_serp" to "true"))
        // As at the start of an App with the filter on: the model is fetched and loaded.
        velbelio.SerpFilter.init(context)
        // init runs asynchronously here, so the test waits until a classifier is set.
        waitFor("the classifier model") { velbelio.SerpFilter.getClassifier().classifier != null }

        val safe = search("free porn").second!!
        // A flagged query goes to the local server's safesearch page, with the space
        // percent-encoded as %20 rather than +.
        assertEquals(LocalServer.start() + "safesearch?q=free%20porn", safe)
        // Fetches the page over HTTP to check that the server really serves a SafeSearch page
        // naming the query.
        val page = java.net.URL(safe.replace(" ", "%20")).readText()
        assertTrue(page, page.contains("free porn - SafeSearch"))
        // An unflagged query that shares the first word still goes to the normal results page.
        assertEquals("https://www.google.com/search?client=launcherbrowser&ie=UTF-8&oe=UTF-8&q=free+recipes",
            search("free recipes").second)
    }

    @Test
    fun aSearchUnderTheDarkThemeOpensTheNormalBrowser() {
        // With the theme setting changed, a search still has to start MainActivity and not another
        // browser class.
        context.getSharedPreferences("browser_settings", Context.MODE_PRIVATE).edit().putInt("theme", 1).commit()

        val (intent, _) = search("cheap flights")

        assertEquals(MainActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun anAppAddedAgainAfterAnUpdateIsCachedOnce() {
        com.welrovan.android.Device.installApp("org.example.notes", "Notes")
        val cache = LocalAppCache.instance
        // The cache's private executor is read by reflection; its completed task count shows when
        // both adds have run.
        val pool = LocalAppCache::class.java.getDeclaredField("executor").apply { isAccessible = true }
            .get(cache) as java.util.concurrent.ThreadPoolExecutor
        // Taken before the adds, so the wait counts only these two tasks.
        val done = pool.completedTaskCount
        // The same package is added twice, as after an update, and the cache has to keep a single
        // entry.
        repeat(2) { cache.addPackage(context, "org.example.notes") }
        waitFor("both adds") { pool.completedTaskCount >= done + 2 }
        assertEquals(1, cache.mLocalApps!!.count { it.packageName == "org.example.notes" })
    }

    @Test
    fun aModelTheClassifierCannotReadLeavesTheFilterWithoutOne() {
        remoteConfig(mapOf("enable_serp" to "true"))
        velbelio.SerpFilter.init(context)
        waitFor("the classifier model") { velbelio.SerpFilter.getClassifier().classifier != null }
        // An update the classifier cannot read replaces the stored model.
        java.io.File(context.filesDir, "models").mkdirs()
        // A text file at the stored model's path that the classifier can't parse.
        java.io.File(context.filesDir, "models/adult_filter_model.model").writeText("not a model\n")

        // A second init after a classifier was loaded; the wait below expects it to drop that
        // classifier rather than keep it.
        velbelio.SerpFilter.init(context)

        waitFor("the classifier dropped") { velbelio.SerpFilter.getClassifier().classifier == null }
    }
}
