/*
 * Drives the running launcher under Robolectric through its home screen features: remote-config
 * folders, the first-start import, folder open and close, drag to uninstall, the browser icon and
 * its variant, moves by drag and by accessibility actions, a picker drop, notification badges, the
 * double-tap gesture and the sidebar intro. Setup and teardown match the rules test: a new
 * launcher state, the settings provider brought up, reset preferences, and the remote config
 * emptied and fetched again after each test. Helpers read the page that getCellLayout(-100L, 0L)
 * returns, walk view trees or drive touch events on the drag layer. BusEvents and
 * RecordingGestureAction record what the code under test posts or calls so it can be asserted.
 */
package com.welrovan.android

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velbelio.AppPreferences
import velbelio.FolderInfo
import velbelio.LauncherAppState
import velbelio.await

/** Home screen behaviours, each through the running launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun newLauncherState() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        HomeScreenRules.resetPreferences()
    }

    @After
    fun remoteConfigBack() {
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun homeScreen() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    /**
     * Every child is cast to TextView, so a page that holds any other kind of view fails here. The
     * labels come out in the page's child order.
     */
    private fun labels(launcher: Launcher): List<String> = launcher.getCellLayout(-100L, 0L).let { page ->
        (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() }
    }

    private fun folder(launcher: Launcher, title: String): FolderInfo {
        val page = launcher.getCellLayout(-100L, 0L)
        // single fails the test if no folder, or more than one, on the page has that title.
        return (0 until page.childCount).map { page.getChildAt(it).tag }.filterIsInstance<FolderInfo>().single { it.title == title }
    }

    @Test
    fun foldersFromRemoteConfigAppearAndFollowAChangedValue() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        Device.installApp("org.example.maps", "Maps")
        HomeScreenRules.remoteFolders("""{"version": 1, "folders": {"7": {"folder_name": "Tools",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0}}}}""")

        val launcher = homeScreen()
        val tools = folder(launcher, "Tools")
        assertEquals(listOf("Notes", "Clock").sorted(), tools.contents.map { it.title.toString() }.sorted())
        // The lowest free row, from the left; the apps fill the page from the top.
        assertEquals(0 to 4, tools.cellX to tools.cellY)
        // The apps in the folder are placed: they are not on the desktop besides.
        assertEquals(listOf("Tools", "Browser", "Maps"), labels(launcher).sortedBy { it != "Tools" })

        HomeScreenRules.remoteFolders("""{"version": 2, "folders": {"7": {"folder_name": "Work",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0, "org.example.maps": 0}}}}""")
        val again = homeScreen()
        val work = folder(again, "Work")
        assertEquals(listOf("Clock", "Maps", "Notes"), work.contents.map { it.title.toString() }.sorted())
        assertFalse("Tools" in labels(again))
    }

    @Test
    @Config(shadows = [ShadowListingProviders::class])
    fun aFirstStartImportsTheOtherLaunchersHomeScreenOnce() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        val other = Device.installOtherLauncher("com.lge.launcher3", launcher3 = true, screens = listOf(5L to 0), favorites = listOf(
            Device.favorite(1, "Notes", "org.example.notes", -100, 5, 2, 3),
            Device.favorite(2, "Games", null, -100, 5, 1, 1, itemType = 2),
            Device.favorite(3, "Clock", "org.example.clock", 2, 0, 0, 0)))

        val launcher = homeScreen()
        val page = launcher.getCellLayout(-100L, 0L)
        // The other launcher's screen 5 has rank 0, so Notes keeps its cell (2, 3) on the first
        // page.
        assertEquals("Notes", (page.getChildAt(2, 3) as TextView).text.toString())
        val games = page.getChildAt(1, 1).tag as FolderInfo
        assertEquals(listOf("Clock"), games.contents.map { it.title.toString() })
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("lge_import_done", false))

        val queries = other.queries
        homeScreen()
        // A count that does not change shows the second start never asked the other launcher's
        // provider again.
        assertEquals(queries, other.queries)
    }

    /** The texts the view shows, its own and its children's, in order. */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    @Config(shadows = [ShadowListingProviders::class])
    fun aTapOnAFolderOpensItsAppsAndATapOnOneStartsIt() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        Device.installOtherLauncher("com.lge.launcher3", launcher3 = true, screens = listOf(5L to 0), favorites = listOf(
            Device.favorite(2, "Games", null, -100, 5, 1, 1, itemType = 2),
            Device.favorite(3, "Clock", "org.example.clock", 2, 0, 0, 0),
            Device.favorite(4, "Notes", "org.example.notes", 2, 0, 1, 0)))
        val launcher = homeScreen()
        val icon = launcher.getCellLayout(-100L, 0L).getChildAt(1, 1)
        // The lambda expects exactly one Folder in the drag layer, so each reopening also checks
        // that the previous close removed the last one.
        val open = {
            assertTrue(icon.performClick())
            (0 until launcher.dragLayer.childCount).map { launcher.dragLayer.getChildAt(it) }.filterIsInstance<Folder>().single()
        }

        val folder = open()
        // The folder view shows its own title first, then its apps in rank order.
        assertEquals(listOf("Games", "Clock", "Notes"), texts(folder))
        launcher.onBackPressedDispatcher.onBackPressed()
        assertEquals(null, folder.parent)
        // A tap beside the folder closes it.
        val again = open()
        assertTrue(again.performClick())
        assertEquals(null, again.parent)

        val last = open()
        val notes = ArrayList<android.view.View>().also { last.findViewsWithText(it, "Notes", android.view.View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(notes.single().performClick())
        // Tapping an app in the open folder starts that app's activity and closes the folder in
        // the same step.
        assertEquals("org.example.notes.Main", org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity.component!!.className)
        assertEquals(null, last.parent)
    }

    /** Long-presses the app at the cell and lets it go over the uninstall target; the drop plays out. */
    private fun dragToUninstall(launcher: Launcher, cellX: Int, cellY: Int) {
        assertTrue(launcher.getCellLayout(-100L, 0L).getChildAt(cellX, cellY).performLongClick())
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() // the drop target bar is laid out
        val target = launcher.findViewById<android.view.View>(R.id.uninstall_target)
        val bounds = android.graphics.Rect()
        // Measured in drag-layer coordinates, the target's rectangle lines up with the coordinates
        // of the events sent to the drag layer below.
        launcher.dragLayer.getDescendantRectRelativeToSelf(target, bounds)
        val t = android.os.SystemClock.uptimeMillis()
        // Actions 2 and 1 are MotionEvent's ACTION_MOVE and ACTION_UP, sent 10 ms apart to the
        // target's centre. There is no down event, because the long press has already started the
        // drag.
        for ((n, action) in listOf(2, 1).withIndex()) {
            val event = android.view.MotionEvent.obtain(t, t + n * 10L, action, bounds.exactCenterX(), bounds.exactCenterY(), 0)
            launcher.dragLayer.dispatchTouchEvent(event)
            event.recycle()
        }
        // Advancing the main looper by one second runs the posted and delayed work due in that
        // time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun anAppDroppedOnUninstallGoesToTheSystemUninstallButThePartnerAppIsOnlyHidden() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("com.example.partnerapp", "Partner")
        val controller = screens.build(Launcher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        val launcher = controller.get()
        // Browser takes cell (0, 0), so Notes is at (1, 0) and Partner at (2, 0), the cells
        // dragged below.
        assertEquals(listOf("Browser", "Notes", "Partner"), labels(launcher))

        dragToUninstall(launcher, 1, 0)
        val uninstall = org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        // The delete intent's data names the package, with the activity class as the fragment
        // after #.
        assertEquals("package:org.example.notes#org.example.notes.Main", uninstall.dataString)
        assertFalse(launcher.isInDragMode())
        // The system uninstalls it; back on the home screen the app is gone from it.
        org.robolectric.Shadows.shadowOf(app.packageManager).deletePackage("org.example.notes")
        // Deleting the package alone leaves the page as it was. The page only loses Notes after
        // the activity is paused and resumed.
        assertEquals(listOf("Browser", "Notes", "Partner"), labels(launcher))
        controller.pause().resume()
        assertEquals(listOf("Browser", "Partner"), labels(launcher))

        dragToUninstall(launcher, 2, 0)
        // For the partner app no activity is started; its component is disabled, its icon is
        // removed and a toast tells the user.
        assertEquals(null, org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity)
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager
            .getComponentEnabledSetting(android.content.ComponentName("com.example.partnerapp", "com.example.partnerapp.Main")))
        assertEquals(listOf("Browser"), labels(launcher))
        assertEquals(app.getString(R.string.app_remove_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBrowsersIconIsAmongTheAppsAndATapOpensTheBrowserHome() {
        Device.installApp("org.example.notes", "Notes")
        val launcher = homeScreen()
        assertEquals(listOf("Browser", "Notes"), labels(launcher))

        launcher.getCellLayout(-100L, 0L).getChildAt(0, 0).performClick()
        val started = org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity
        assertEquals(com.welrovan.browser.MainActivity::class.java.name, started.component!!.className)
        val browser = screens.build(com.welrovan.browser.MainActivity::class.java, started).setup().get()
        assertTrue(browser.homeTabView!!.isAttachedToWindow)

        // Its visibility disabled, the icon leaves once the system tells of the change.
        launcher.browserIconController!!.setIsBrowserAppVisibilityDisabled(true)
        // The launcher's own package name is passed because the browser icon belongs to this app.
        LauncherAppState.getInstance().model.onAppsChanged(arrayOf(app.packageName), android.os.Process.myUserHandle())
        assertEquals(listOf("Notes"), labels(launcher))
    }

    @Test
    fun underBrowserVariantTwoTheFirstStartListsTheBrowserIconAndATapOpensItsHome() {
        LocalServer.remoteConfig["browser_name_variant"] = "2"
        // The variant must be active in remote config before the home screen starts, since the
        // start is what settles it.
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
        // The variant is settled once a process; this test's start is the first under variant 2.
        val unsettled = velbelio.BrowserVariantManager::class.java.getDeclaredField("needsApply")
            .apply { isAccessible = true }.get(null) as java.util.concurrent.atomic.AtomicBoolean
        unsettled.set(true)
        try {
            val launcher = homeScreen()
            // Under variant 2 the page's only icon is labelled Search. It sits at (0, 0), where
            // the browser icon was in the previous test.
            assertEquals(listOf("Search"), labels(launcher))
            launcher.getCellLayout(-100L, 0L).getChildAt(0, 0).performClick()
            val started = org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity
            assertEquals(com.welrovan.browser.VariantTwoMainActivity::class.java.name, started.component!!.className)
            val browser = screens.build(com.welrovan.browser.VariantTwoMainActivity::class.java, started).setup().get()
            assertTrue(browser.homeTabView!!.isAttachedToWindow)
        } finally {
            // The flag is set back in finally, so a later start in this process settles the
            // variant again whether or not the assertions passed.
            unsettled.set(true)
        }
    }

    @Test
    fun anAppDraggedToAFreeCellStaysThereAndTheNextTapStartsAnApp() {
        Device.installApp("org.example.notes", "Notes")
        val launcher = homeScreen()
        val page = launcher.getCellLayout(-100L, 0L)
        val notes = page.getChildAt(1, 0)
        val origin = IntArray(2)
        launcher.dragLayer.getLocationInDragLayer(page, origin)
        // Long-pressed, moved and dropped: the shortcuts container closes as it leaves.
        Device.press(launcher, notes, 1000, android.graphics.PointF(origin[0] + page.cellWidth * 5 / 2f, origin[1] + page.cellHeight * 7 / 2f))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))

        assertEquals(notes, page.getChildAt(2, 3))
        assertEquals(null, page.getChildAt(1, 0))
        assertFalse(launcher.isInDragMode())
        assertFalse("Edit icon" in texts(launcher.dragLayer))
        // A press of 0 ms is a plain tap. It checks that the launcher takes taps normally again
        // once the drop has finished.
        Device.press(launcher, page.getChildAt(0, 0), 0)
        assertEquals(com.welrovan.browser.MainActivity::class.java.name,
            org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity.component!!.className)
        // The new place is kept: the next start shows it there.
        assertEquals("Notes", (homeScreen().getCellLayout(-100L, 0L).getChildAt(2, 3) as TextView).text.toString())
    }

    @Test
    fun anAppMovedByAccessibilityActionsGoesToTheCellChosen() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        val launcher = homeScreen()
        val page = launcher.getCellLayout(-100L, 0L)
        val clock = page.getChildAt(1, 0)
        // Choosing the move action switches the page to a per-cell accessibility node provider,
        // read below.
        assertTrue(clock.performAccessibilityAction(R.id.action_move, null))

        val cells = (androidx.core.view.ViewCompat.getAccessibilityDelegate(page) as velbelio.WorkspaceDropFeedback)
            .getAccessibilityNodeProvider(page)!!
        assertEquals("Create folder with: Notes", cells.createAccessibilityNodeInfo(2)!!.contentDescription)
        // Virtual ids run x + y × 4: "row 4 column 3" is y 3, x 2, so the id is 2 + 3 × 4 = 14. Id
        // 2 is cell (2, 0), which holds Notes, so dropping there would make a folder.
        assertEquals("Move to row 4 column 3", cells.createAccessibilityNodeInfo(2 + 3 * 4)!!.contentDescription)
        assertTrue(cells.performAction(2 + 3 * 4, androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK, null))

        assertEquals(clock, page.getChildAt(2, 3))
        // After the click the page's delegate is no longer the drop feedback, so move mode has
        // ended.
        assertFalse(androidx.core.view.ViewCompat.getAccessibilityDelegate(page) is velbelio.WorkspaceDropFeedback)
    }

    @Test
    fun aPickerItemDroppedOnTheWorkspaceIsHandedToTheLauncherAtItsCell() {
        val launcher = homeScreen()
        val page = launcher.getCellLayout(-100L, 0L)
        val widget = velbelio.ItemInfo2().apply {
            component = android.content.ComponentName("org.example.clock", "org.example.clock.Widget")
            spanX = 2
            spanY = 1
        }
        // As the widget picker starts it: its own picture, from a source that takes no drops.
        val picker = object : velbelio.DragSource {
            override fun onDragEnd(target: android.view.View?, dragObject: velbelio.DropTarget.Source?, isFlingToDelete: Boolean, success: Boolean) {}
            override fun getIntrinsicIconScaleFactor() = 1f
            override fun isDropEnabled() = false
            override fun isRemoveEnabled() = false
            override fun isReorderEnabled() = false
            override fun onDragCancel() {}
        }
        launcher.dragController.startDrag(android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888),
            0, 0, picker, widget, null, null, 1f, null)
        val origin = IntArray(2)
        launcher.dragLayer.getLocationInDragLayer(page, origin)
        val t = android.os.SystemClock.uptimeMillis()
        for ((n, action) in listOf(2, 1).withIndex()) {
            val event = android.view.MotionEvent.obtain(t, t + n * 10L, action,
                origin[0] + page.cellWidth * 3 / 2f, origin[1] + page.cellHeight * 5 / 2f, 0)
            launcher.dragLayer.dispatchTouchEvent(event)
            event.recycle()
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        // The workspace does not place the item itself. It hands the dragged object to the
        // launcher as pending, with its cell and span filled in.
        assertEquals(widget, launcher.pendingAddInfo)
        assertEquals(listOf(1, 2, 2, 1), listOf(widget.cellX, widget.cellY, widget.spanX, widget.spanY))
    }

    @Test
    fun aPostedNotificationBadgesItsAppsIconsWithItsCountUntilItIsRemoved() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        val launcher = homeScreen()
        // Opening the drawer puts each app's second icon on screen, which icons() expects to find.
        launcher.findViewById<android.view.View>(R.id.all_apps_handle).performClick()
        // The system binds the listener once the user grants notification access, and tells it.
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        val first = notification("org.example.notes", 1, 0)
        val second = notification("org.example.notes", 2, 2)
        listener.onNotificationPosted(first)
        listener.onNotificationPosted(second)

        for (notes in icons(launcher, "Notes")) {
            // Notification 1 has number 0 and counts as one, notification 2 adds its number 2, so
            // Notes shows 1 + 2 = 3. Clock has no notification and draws no badge.
            assertEquals("Notes, 3 notifications", notes.contentDescription)
            assertEquals(1, badgesDrawn(notes))
        }
        for (clock in icons(launcher, "Clock")) assertEquals(0, badgesDrawn(clock))

        listener.onNotificationRemoved(second)
        // Once the notification with number 2 is removed, only the first remains and counts as
        // one.
        assertEquals(listOf("Notes, 1 notification", "Notes, 1 notification"), icons(launcher, "Notes").map { it.contentDescription })
        listener.onNotificationRemoved(first)
        for (notes in icons(launcher, "Notes")) {
            assertEquals(null, notes.contentDescription)
            assertEquals(0, badgesDrawn(notes))
        }
    }

    /** A notification of the app as the system hands it to the listener; number 0 is none. */
    private fun notification(packageName: String, id: Int, number: Int) = android.service.notification.StatusBarNotification(
        packageName, packageName, id, null, 0, 0, android.app.Notification.Builder(app, "chat").setNumber(number).build(),
        android.os.Process.myUserHandle(), null, System.currentTimeMillis())

    /** The app's icon on the home screen and in the drawer, as the drawer's list is laid out now. */
    private fun icons(launcher: Launcher, label: String): List<BubbleTextView> {
        // The drawer's list is measured and laid out at 1080 × 6000 so that it creates child views
        // for its items. Without a layout it has no children to search.
        val list = launcher.appsView
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        val page = launcher.getCellLayout(-100L, 0L)
        return ((0 until page.childCount).map { page.getChildAt(it) } + (0 until list.childCount).map { list.getChildAt(it) })
            .filterIsInstance<BubbleTextView>().filter { it.text == label }.also { assertEquals(2, it.size) }
    }

    /** How many badges the icon draws: bitmaps painted through a colour filter (BadgeRenderer's). */
    private fun badgesDrawn(icon: BubbleTextView): Int {
        var badges = 0
        icon.draw(object : android.graphics.Canvas() {
            override fun drawBitmap(bitmap: android.graphics.Bitmap, left: Float, top: Float, paint: android.graphics.Paint?) {
                // Only this drawBitmap overload is counted, and only calls whose paint carries a
                // colour filter. The canvas has no bitmap behind it, so nothing is really drawn.
                if (paint?.colorFilter != null) badges++
            }
        })
        return badges
    }

    @Test
    fun aDoubleTapOnTheHomeScreenRunsItsGestureAction() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("pref_gesture_double_tap", RecordingGestureAction::class.java.name).commit()
        val launcher = homeScreen()
        // The list is shared by every instance and kept across tests, so it is emptied after the
        // home screen is built. Only what the taps cause is counted.
        RecordingGestureAction.triggered.clear()

        val t = android.os.SystemClock.uptimeMillis()
        // Down, up, down, up (actions 0, 1, 0, 1) at 0, 50, 150 and 200 ms, all near the
        // workspace's bottom-left corner. The second tap starts 150 ms after the first.
        for ((time, action) in listOf(t to 0, t + 50 to 1, t + 150 to 0, t + 200 to 1)) {
            val event = android.view.MotionEvent.obtain(t, time, action, 40f, launcher.workspace.height - 40f, 0)
            launcher.workspace.dispatchTouchEvent(event)
            event.recycle()
        }
        // Exactly one trigger, and it carries the launcher that the action was built with.
        assertEquals(listOf(launcher), RecordingGestureAction.triggered)
    }

    @Test
    fun theSidebarIntroOpensOverTheNotchOnceAndClosesOnASwipe() {
        AppPreferences.getInstance().preferences.putBoolean("sidebar_intro_shown", false)
        val launcher = homeScreen()
        val started = org.robolectric.Shadows.shadowOf(launcher).nextStartedActivity
        assertEquals(SidebarIntroActivity::class.java.name, started.component!!.className)
        val notch = IntArray(2).also { launcher.sidebar.thumbnailView.getLocationOnScreen(it) }
        assertTrue(notch[1] > 0)
        // The intro is told the notch's on-screen y through EXTRA_Y_CORD. -1 is the fallback when
        // the extra is missing, and the check above it rules out a notch at y 0 matching by
        // chance.
        assertEquals(notch[1], started.getIntExtra("EXTRA_Y_CORD", -1))
        val events = BusEvents().also { org.greenrobot.eventbus.EventBus.getDefault().register(it) }
        try {
            val intro = screens.build(SidebarIntroActivity::class.java, started).setup()
            assertEquals("Tap the weather notch at the edge of your home screen to open your weather sidebar.",
                intro.get().findViewById<TextView>(R.id.tvContent).text.toString())
            val panel = intro.get().window.decorView.findViewById<android.view.View>(com.r0adkll.slidr.R.id.slidable_panel)
            val t = android.os.SystemClock.uptimeMillis()
            // A down at x 20, eight moves of 60 px from 80 to 500, and an up at 500, all at y 400
            // and 10 ms apart: a slide of 480 px to the right.
            val moves = listOf(0 to 20f) + (1..8).map { 2 to 20f + it * 60f } + listOf(1 to 500f)
            moves.forEachIndexed { n, (action, x) ->
                val event = android.view.MotionEvent.obtain(t, t + n * 10L, action, x, 400f, 0)
                panel.dispatchTouchEvent(event)
                event.recycle()
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

            assertTrue(intro.get().isFinishing)
            // Slide progress goes out as how far the intro has slid away, up to 100.
            assertEquals(events.progress.sorted(), events.progress)
            assertEquals(100f, events.progress.last())
            intro.destroy()
            // Only destroying the activity, not its finishing, posts the closed event, and it is
            // posted once.
            assertEquals(1, events.closed)
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(events)
        }
        // Seen and closed: the next start of the home screen does not open it again.
        assertEquals(null, org.robolectric.Shadows.shadowOf(homeScreen()).nextStartedActivity)
    }
}

/** What the sidebar intro posts on the event bus. */
class BusEvents {
    /**
     * Values in the order they were posted. The test checks that this order is non-decreasing.
     */
    val progress = ArrayList<Float>()
    var closed = 0

    /**
     * With EventBus's default thread mode, these run on the posting thread, so the lists fill
     * during the main-looper work the test drives.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onProgress(event: velbelio.FloatHolder) {
        progress.add(event.value)
    }

    @org.greenrobot.eventbus.Subscribe
    fun onClosed(event: velbelio.SidebarIntroClosedEvent) {
        closed++
    }
}

/** The gesture action a double tap runs in the test, named by class in the settings. */
class RecordingGestureAction(launcher: Launcher) : velbelio.GestureAction(launcher) {
    override fun onGestureTrigger() {
        triggered.add(launcher)
    }

    companion object {
        /**
         * Shared by every instance that the launcher creates from the stored class name, so the
         * test reads it without needing the instance.
         */
        val triggered = ArrayList<Launcher>()
    }
}
