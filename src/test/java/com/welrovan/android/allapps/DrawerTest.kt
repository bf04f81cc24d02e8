/*
 * Drives the all-apps drawer as a user would. Setup resets launcher state and gives the repository
 * a new in-memory Room DAO, and openDrawer builds the home screen through Screens and clicks the
 * handle. shown forces a layout at 1080×6000, maps each bound child back to its item in appsList
 * and turns it into a string. Search suggestions and hot words come from LocalServer on other
 * threads, so waitFor alternates idling the main looper with short sleeps until the screen
 * matches. The @After method clears Analytics2.searchUrl, a static that one test sets, so it
 * cannot reach later tests.
 */
package com.welrovan.android.allapps

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.BubbleTextView
import com.welrovan.android.ExtendedEditText
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.Screens
import com.welrovan.android.db.AppDatabase
import localserver.HotwordsEndpoint
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.Analytics2
import velbelio.AppPreferences
import velbelio.LauncherAppState
import velbelio.NewsTestSupport
import velbelio.RepositoryHolder
import java.time.Duration

/** The all-apps drawer from the home screen: the apps in sections, search, and the recent apps. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    /** Each test starts with a new launcher state and an empty app-usage table of its own. */
    @Before
    fun newLauncherState() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        RepositoryHolder.getRepository().dao = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java)
            .allowMainThreadQueries().build().localAppDao()
    }

    @After
    fun noSearchEngine() {
        Analytics2.searchUrl = null
    }

    private fun install(vararg labels: String) {
        for (label in labels) {
            // The package is the label in lower case with spaces removed. For example, "Calendar"
            // becomes org.example.calendar and "A app" becomes org.example.aapp, so the click
            // checks know the class to expect.
            val packageName = "org.example." + label.lowercase().replace(" ", "")
            shadowOf(app.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        this.packageName = packageName
                        name = "$packageName.Main"
                        nonLocalizedLabel = label
                        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
                    }
                })
        }
    }

    private fun openDrawer(): Launcher {
        val launcher = screens.build(Launcher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        // The drawer is opened by clicking its handle, as a user would. The first test checks
        // appDrawer.isOpen after this.
        launcher.findViewById<View>(R.id.all_apps_handle).performClick()
        return launcher
    }

    /** What the list shows, row by row: "[X]" for a section start, app labels, web results as "web:..". */
    private fun shown(launcher: Launcher): List<String> {
        val list = launcher.appsView
        // An exact 1080×6000 measure and layout makes the RecyclerView bind its rows as children.
        // Only rows that fit inside those bounds become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).mapNotNull { i ->
            val view = list.getChildAt(i)
            // getChildAdapterPosition maps a view back to its adapter index, and this code uses
            // that index into appsList.items. Types not matched below give null, and mapNotNull
            // drops them.
            val item = launcher.appDrawer.appsList.items[list.getChildAdapterPosition(view)]
            when {
                view is BubbleTextView -> view.text.toString()
                item.viewType == 1 -> "[" + launcher.appDrawer.appsList.items[list.getChildAdapterPosition(view) + 1].label + "]"
                item.viewType == 128 -> "web:" + view.findViewById<TextView>(R.id.tv_web_result).text
                item.viewType == 8 -> "empty:" + (view as TextView).text
                item.viewType == 512 -> "recent:" + (view as ViewGroup).children.joinToString(",") { (it as TextView).text }
                else -> null
            }
        }
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The condition is checked before each idle, so a condition that already holds returns
        // without running the looper. After 10 s the assert fails with the given description.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("$what did not happen in 10 s", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theDrawerShowsTheInstalledAppsInSectionsAndATapStartsOne() {
        install("Notes", "Clock", "Calendar", "Maps")
        val launcher = openDrawer()

        assertTrue(launcher.appDrawer.isOpen.get())
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.apps_view).visibility)
        // The recent row is filtered out because what it shows depends on launches, not on the
        // installed apps.
        assertEquals(listOf("[B]", "Browser", "[C]", "Calendar", "Clock", "[M]", "Maps", "[N]", "Notes"),
            shown(launcher).filter { !it.startsWith("recent:") })

        val list = launcher.appsView
        val clock = (0 until list.childCount).map { list.getChildAt(it) }.first { it is BubbleTextView && it.text == "Clock" } as TextView
        // A label colour with zero alpha would still pass the text match but draw nothing, so
        // alpha is checked too.
        assertTrue("labels are drawn", android.graphics.Color.alpha(clock.currentTextColor) > 0)
        clock.performClick()
        assertEquals("org.example.clock.Main", shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachThemeDrawsItsPanelColourWithReadableLabels() {
        install("Clock")
        val settings = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
        // Each pass writes the theme with commit, opens a new drawer and expects that theme's
        // panel colour as ARGB.
        for ((theme, panel) in listOf("0" to 0xF2FFFFFF, "1" to 0xF2303030, "2" to 0xFF000000)) {
            settings.edit().putString("pref_theme", theme).putInt("pref_theme_flags", 4).commit()
            val launcher = openDrawer()
            // The cast fails if the apps_view background is anything other than a plain
            // ColorDrawable.
            val colour = (launcher.findViewById<View>(R.id.apps_view).background as android.graphics.drawable.ColorDrawable).color
            assertEquals(panel.toInt(), colour)
            // Called only to force layout, so the label views exist before children are searched.
            shown(launcher)
            val clock = launcher.appsView.children.first { it is BubbleTextView && it.text == "Clock" } as TextView
            // The panel colours are partly transparent, so the panel is composited over gray and
            // the label must reach a contrast ratio of 4.5 against the result. For theme 0, white
            // at alpha 0xF2 over 0x88 gray gives about 0xF9 per channel, so the label must be
            // dark.
            val ground = androidx.core.graphics.ColorUtils.compositeColors(colour, android.graphics.Color.GRAY)
            assertTrue("theme $theme's labels", androidx.core.graphics.ColorUtils.calculateContrast(clock.currentTextColor, ground) >= 4.5)
        }
    }

    @Test
    fun inTheBlackThemeTheSearchBoxTextIsLightOnThePanel() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("pref_theme", "2").putInt("pref_theme_flags", 4).commit()
        val box = openDrawer().findViewById<ExtendedEditText>(R.id.search_box_input)
        for (colour in listOf(box.currentTextColor, box.currentHintTextColor)) {
            // Both the text and the hint must reach a contrast of 4.5 against black, the panel
            // colour theme 2 expects in the test above.
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(colour, android.graphics.Color.BLACK) >= 4.5)
        }
    }

    @Test
    fun typingShowsTheMatchingAppsAndWebSuggestionsAndNothingForNoMatch() {
        install("Notes", "Clock", "Calendar", "Flashlight")
        val launcher = openDrawer()
        val search = launcher.findViewById<ExtendedEditText>(R.id.search_box_input)

        search.setText("fl")
        // "fl" matches Flashlight by name straight away. The web rows arrive later from the
        // server, so the wait is for the first web row before the full list is compared.
        waitFor("web suggestions for fl") { shown(launcher).any { it.startsWith("web:") } }
        assertEquals(listOf("Flashlight", "web:Flights To London", "web:Flight Status"), shown(launcher))

        search.setText("we")
        waitFor("web suggestions for we") { shown(launcher).any { it.startsWith("web:Weather") } }
        // "we" matches no app label, so the empty row shows first and the web suggestions are
        // still listed after it.
        assertEquals(listOf("empty:No apps found", "web:Weather Today", "web:Weather Tomorrow", "web:Weather Radar"),
            shown(launcher))

        search.setText("zqx")
        // A request that should show nothing gives no positive signal, so the test waits until the
        // server has logged the request. It then idles 30 times with 10 ms sleeps, so any answer
        // would be shown before the check.
        waitFor("the question for zqx") { LocalServer.requests.any { it.endsWith("command=zqx") } }
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("empty:No apps found"), shown(launcher))

        search.setText("")
        // Clearing the text brings back the full list in sections, including Flashlight under F.
        assertEquals(listOf("[B]", "Browser", "[C]", "Calendar", "Clock", "[F]", "Flashlight", "[N]", "Notes"),
            shown(launcher).filter { !it.startsWith("recent:") })
    }

    @Test
    fun submittingASearchOpensItInTheBrowser() {
        Analytics2.searchUrl = "https://search.example/web?q="
        val launcher = openDrawer()
        val search = launcher.findViewById<ExtendedEditText>(R.id.search_box_input)
        search.setText("cheap flights")

        // Sending IME_ACTION_SEARCH submits the box's text. The view intent must point at the
        // app's own package, use the configured host and carry the text as q.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val browse = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals(app.packageName, browse.`package`)
        assertEquals("search.example", browse.data!!.host)
        assertEquals("cheap flights", browse.data!!.getQueryParameter("q"))
    }

    @Test
    fun launchedAppsShowInTheRecentRowMostRecentFirst() {
        install("Notes", "Clock", "Calendar", "Maps", "Camera")
        var launcher = openDrawer()
        // withIndex supplies count, so after each click the table must hold count + 1 rows. shown
        // runs first so that the label's view exists to be clicked.
        for ((count, label) in listOf("Maps", "Notes", "Clock", "Camera").withIndex()) {
            val list = launcher.appsView
            shown(launcher)
            (0 until list.childCount).map { list.getChildAt(it) }.first { it is BubbleTextView && it.text == label }.performClick()
            waitFor("$label's launch recorded") { RepositoryHolder.getRepository().dao.getRecentApps(10).size == count + 1 }
            Thread.sleep(5)
        }

        // A new launcher reads the recorded launches. The row lists them newest first, the reverse
        // of the launch order, so Camera, launched last, comes first.
        launcher = openDrawer()
        waitFor("the recent row") { shown(launcher).any { it.startsWith("recent:") && it != "recent:" } }
        assertEquals("recent:Camera,Clock,Notes,Maps", shown(launcher).first { it.startsWith("recent:") })
    }

    @Test
    fun draggingTheScrollbarToALetterScrollsTheDrawerToThatSectionAndHighlightsIt() {
        // Twenty-six apps, "A app" to "Z app", one per letter, so each letter has exactly one
        // section.
        install(*('A'..'Z').map { "$it app" }.toTypedArray())
        val launcher = openDrawer()
        val list = launcher.appsView
        shadowOf(Looper.getMainLooper()).idle()
        val bar = list.width - 4f
        // The padded height is split into 26 equal letter slots, and 12.5 is the middle of slot
        // 12, which is M. For example, with no padding and a height of 2600 px, y = 1250.
        val sectionM = list.paddingTop + (list.height - list.paddingTop - list.paddingBottom) * 12.5f / 26
        val t = SystemClock.uptimeMillis()
        for ((n, action) in listOf(MotionEvent.ACTION_DOWN to list.paddingTop + 1f, MotionEvent.ACTION_MOVE to sectionM).withIndex()) {
            // Both events share downTime t and come 10 ms apart: DOWN near the top of the bar,
            // then MOVE to M. Together they form one drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10L, action.first, bar, action.second, 0))
        }
        // Advances Robolectric's clock by 600 ms, so the scroll and the highlight animations run
        // to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        val top = list.findChildViewUnder(10f, list.paddingTop + 1f) as BubbleTextView
        assertEquals("M app", top.text)
        // While the finger stays down, M's label is scaled to 1.15 and every other visible label
        // is dimmed below full alpha.
        assertEquals(1.15f, top.scaleX)
        val others = list.children.filterIsInstance<BubbleTextView>().filter { it != top }.toList()
        assertTrue(others.isNotEmpty() && others.all { it.alpha < 1f })

        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L, MotionEvent.ACTION_UP, bar, sectionM, 0))
        // After UP and another 600 ms, every label must be back at scale 1 and alpha 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(list.children.filterIsInstance<BubbleTextView>().all { it.scaleX == 1f && it.alpha == 1f })
    }

    @Test
    fun theTrendingSearchesRowShowsHotWordsAndATapOpensOne() {
        NewsTestSupport.remoteConfig(mapOf("enable_app_drawer_hotwords" to "true", "is_hotwords_enabled" to "true",
            "app_drawer_popular_word_placement_id" to "drawer"))
        try {
            install("Notes")
            val launcher = openDrawer()
            val row = { launcher.appsView.findViewById<RecyclerView>(R.id.rvHotwords) }
            // shown is called inside the condition to lay out the list on each try, so the
            // hot-words row gets bound.
            waitFor("the hot words row") { shown(launcher).let { row()?.childCount ?: 0 } > 0 }
            val chips = row()!!.children.map { it.findViewById<TextView>(R.id.tvHotword).text.toString() }.toList()
            // The chips must match what HotwordsEndpoint serves for "drawer", the same placement
            // id set in the config above.
            assertEquals(HotwordsEndpoint.wordsFor("drawer", 3), chips)
            // The item right after the first one has type 8192, the row holding the hot words.
            assertEquals(8192, launcher.appDrawer.appsList.items[1].viewType)

            row()!!.getChildAt(0).performClick()
            val opened = shadowOf(launcher).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // Tapping the first chip opens a view intent whose q parameter is that chip's word.
            assertEquals(chips[0], opened.data!!.getQueryParameter("q"))
        } finally {
            // The config is reset in finally, so later tests do not see these flags even if an
            // assert fails.
            NewsTestSupport.remoteConfig(emptyMap())
        }
    }
}
