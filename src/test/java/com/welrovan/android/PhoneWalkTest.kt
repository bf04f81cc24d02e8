package com.welrovan.android

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import velbelio.AppPreferences
import velbelio.AppPreferences2
import velbelio.LauncherAppState

/**
 * The app on a phone of 360 x 740 dp, walked by touch from the start: the first run's welcome screen
 * and Next, the sidebar intro, the home screen, the app drawer, the weather sidebar with its whole
 * feed and its drawer, and the browser home. On each screen every control and text that shows has a
 * size and lies on the screen (a list's rows across the list), and each tap reaches what it aims at.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneWalkTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    /** What the walk found unusable, each once: the test names them all at its end. */
    private val faults = LinkedHashSet<String>()

    private fun idle(millis: Long = 100) = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 5))
        Thread.sleep(5)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) idle(50)
        assertTrue("$what: not done in 30 s", condition())
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return screens.build(type, intent).setup().get().also { idle() }
    }

    /** A finger's tap on the middle of view, given to its window as the system would. */
    private fun tap(view: View) {
        assertTrue("$view shown", view.isShown)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        idle()
    }

    private fun box(view: View) = IntArray(2).also { view.getLocationInWindow(it) }
        .let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** The view a tap at x, y in root's window goes to: the topmost clickable one there, as a ViewGroup hands touches on. */
    private fun touched(view: View, x: Int, y: Int): View? {
        if (view.visibility != View.VISIBLE || !box(view).contains(x, y)) return null
        if (view is ViewGroup) {
            for (child in (0 until view.childCount).map(view::getChildAt).sortedBy { it.z }.asReversed()) {
                touched(child, x, y)?.let { return it }
            }
        }
        return view.takeIf { it.isClickable || it.isLongClickable }
    }

    /**
     * Each control or text shown in root (a window, or a panel over one) has a size and lies in the window; one in a
     * list or scroll view lies across it (a vertical list's row within its width, and so on). A tap on
     * the middle of a control reaches it, and no text lies on a text beside it. What fails is kept
     * among the faults.
     */
    private fun usable(screen: String, root: View) {
        idle(300)
        val window = Rect(0, 0, root.rootView.width, root.rootView.height)
        fun name(view: View) = "$screen: ${view.javaClass.simpleName} " +
            (if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else "") + " " + ((view as? TextView)?.text ?: "")
        fun check(view: View, scroller: View?) {
            if (!view.isShown) return
            val box = box(view)
            val name = name(view)
            if (view.isClickable || view is TextView && view.text.isNotEmpty()) {
                if (view.width == 0 || view.height == 0) {
                    faults.add("$name is 0 px")
                } else if (scroller == null) {
                    if (!window.contains(box)) faults.add("$name at $box is off the screen $window")
                } else {
                    val across = box(scroller)
                    val vertical = scroller is ScrollView || scroller is RecyclerView && scroller.layoutManager!!.canScrollVertically()
                    if (!(if (vertical) box.left >= across.left && box.right <= across.right
                        else box.top >= across.top && box.bottom <= across.bottom)) faults.add("$name at $box lies outside its list $across")
                }
            }
            val shown = Rect()
            if (view.isClickable && view.getGlobalVisibleRect(shown) && shown.contains(box.centerX(), box.centerY())) {
                val hit = touched(root.rootView, box.centerX(), box.centerY())
                if (hit == null || hit != view && !(hit.parent as? View).let { generateSequence(it) { v -> v.parent as? View } }.any { it == view }) {
                    faults.add("$name at $box is covered by ${hit?.let(::name)}")
                }
            }
            if (view is ViewGroup) {
                val texts = (0 until view.childCount).map(view::getChildAt).filter { it.isShown && it is TextView && it.text.isNotEmpty() }
                for ((i, a) in texts.withIndex()) for (b in texts.drop(i + 1)) {
                    if (Rect.intersects(box(a), box(b))) faults.add("${name(a)} lies on ${name(b)}")
                }
                val inner = if (view is RecyclerView || view is ScrollView || view is HorizontalScrollView ||
                    view.javaClass.simpleName == "NestedScrollView") view else scroller
                for (i in 0 until view.childCount) check(view.getChildAt(i), inner)
            }
        }
        check(root, null)
    }

    @Test
    fun everyScreenWithinThreeTouchesOfTheStartShowsItsControlsOnAPhone() {
        // A first run on a device in Berlin, whatever an earlier test left.
        LauncherAppState.sInstance = null
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", false)
        AppPreferences.getInstance().preferences.putBoolean("sidebar_intro_shown", false)
        AppPreferences2.fromContext(app).putDouble("previous_latitude", 0.0)
        LocalServer.reachable = true
        LocalServer.clientPlace = LocalServer.places[0]
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        for ((pkg, label) in listOf("org.example.notes" to "Notes", "org.example.clock" to "Clock")) {
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        packageName = pkg
                        name = "$pkg.Main"
                        nonLocalizedLabel = label
                        applicationInfo = ApplicationInfo().apply { packageName = pkg }
                    }
                })
        }
        val first = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val welcome = start(shadowOf(first).nextStartedActivity)
        usable("welcome", welcome.window.decorView)
        tap(welcome.findViewById(R.id.next_btn))
        val launcher = start(shadowOf(welcome).nextStartedActivity) as Launcher
        val intro = start(shadowOf(launcher).nextStartedActivity)
        usable("sidebar intro", intro.window.decorView)
        tap(intro.findViewById(R.id.clParent))
        assertTrue(intro.isFinishing)

        usable("home screen", launcher.window.decorView)
        tap(launcher.findViewById(R.id.all_apps_handle))
        usable("app drawer", launcher.findViewById(R.id.apps_view))
        val list = launcher.findViewById<RecyclerView>(R.id.apps_list_view)
        tap((0 until list.childCount).map(list::getChildAt).first { it is TextView && it.text == "Clock" })
        assertEquals("org.example.clock.Main", shadowOf(launcher).nextStartedActivity.component!!.className)
        launcher.onBackPressed()
        idle()
        tap(launcher.getCellLayout(-100L, 0L).getChildAt(0, 0))
        usable("browser home", start(shadowOf(launcher).nextStartedActivity).window.decorView)

        val sidebar = launcher.sidebar.sidebarView as View
        val notch = launcher.sidebar.sidebarView.getThumbnailView()
        tap(notch)
        waitFor("the weather") { notch.findViewById<TextView>(R.id.notification_count_text).text.toString() == "39 °F" }
        val feed = sidebar.findViewById<RecyclerView>(R.id.rv_weather)
        do {
            usable("weather sidebar", sidebar)
            val before = feed.computeVerticalScrollOffset()
            feed.scrollBy(0, feed.height / 2)
            idle()
        } while (feed.computeVerticalScrollOffset() != before)
        tap(sidebar.findViewById(R.id.btnToggleDrawer))
        val drawer = sidebar.findViewById<DrawerLayout>(R.id.drawerLayout)
        waitFor("the sidebar's drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        usable("sidebar drawer", (0 until drawer.childCount).map(drawer::getChildAt).first { (it.layoutParams as DrawerLayout.LayoutParams).gravity != 0 })
        assertEquals("", faults.joinToString("\n"))
    }
}
