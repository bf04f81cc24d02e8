/*
 * Tests the launcher's widget picker under Robolectric. Packages and widget providers are
 * installed through shadows, and the launcher is built as the home activity. Touches and long
 * clicks then open the picker, pick a cell and drop it on the first page. Results are checked in
 * the page's cells, in the favorites table and after a fresh launcher start. Other tests load the
 * list through WidgetPickerLoader, or go through the bind-permission and create-shortcut requests
 * with both a cancelled and an accepted answer.
 */
package velbelio

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.BubbleTextView
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.Screens
import com.welrovan.android.widget.WidgetCell
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The widget picker: the installed widgets by app, one dragged onto the home screen and placed. */
@RunWith(RobolectricTestRunner::class)
class WidgetPickerTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val clock = ComponentName("org.example.clock", "org.example.clock.ClockWidget")

    @Before
    fun setUp() {
        // Clears the launcher singleton so each test builds fresh state.
        LauncherAppState.sInstance = null
        // Acquiring a client starts the settings provider; !! fails setup if none answers.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
    }

    @After
    fun tearDown() {
        // commit() writes synchronously, so the next test starts with empty preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
    }

    /** An app with a widget provider of the given least size in dp (n cells take 70 × n − 30 dp). */
    private fun installWidget(provider: ComponentName, appLabel: String, widgetLabel: String, widthDp: Int, heightDp: Int) {
        // Provider sizes are in pixels, so dp values are multiplied by the density.
        val density = app.resources.displayMetrics.density
        // The package and its provider share this ApplicationInfo, so the picker groups the widget
        // under the app's label.
        val appInfo = ApplicationInfo().apply { packageName = provider.packageName; nonLocalizedLabel = appLabel }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = provider.packageName
            applicationInfo = appInfo
        })
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(AppWidgetProviderInfo().apply {
            this.provider = provider
            label = widgetLabel
            // By the formula above, 110 dp is 2 cells (70 × 2 − 30) and 40 dp is 1 cell.
            minWidth = (widthDp * density).toInt()
            minHeight = (heightDp * density).toInt()
            providerInfo = ActivityInfo().apply {
                packageName = provider.packageName
                name = provider.className
                nonLocalizedLabel = widgetLabel
                applicationInfo = appInfo
            }
        })
    }

    private fun launcher() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects visible views of the type depth-first in child order; invisible views are left out
     * but their children are still walked.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        fun walk(view: View) {
            if (type.isInstance(view) && view.visibility == View.VISIBLE) found.add(type.cast(view)!!)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now; meta state is 0; the event is recycled after
        // dispatch.
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun aLongPressOnTheHomeScreenOpensTheWidgetsAndOneDraggedIsPlaced() {
        // Big clock at 110 × 40 dp takes 2 × 1 cells; Week at 250 × 110 dp takes 4 × 2.
        installWidget(clock, "Clock", "Big clock", 110, 40)
        installWidget(ComponentName("org.example.agenda", "org.example.agenda.Week"), "Agenda", "Week", 250, 110)
        // With bind permission, a dropped widget is bound without asking the user.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true)
        val launcher = launcher()
        val page = launcher.getCellLayout(-100L, 0L)

        // a long press on the home screen's empty space opens the picker
        touch(launcher.workspace, MotionEvent.ACTION_DOWN, 5f, launcher.workspace.height - 5f)
        // Advances past the long-press timeout, plus margin, so the long press fires before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        touch(launcher.workspace, MotionEvent.ACTION_UP, 5f, launcher.workspace.height - 5f)
        // single() fails unless exactly one visible list uses WidgetsAdapter.
        val picker = find(launcher.dragLayer, RecyclerView::class.java).single { it.adapter is WidgetsAdapter }
        // Lets the picker lay out its rows before they are read.
        idle()
        // the apps in title order, each with its widgets and their cells
        assertEquals(listOf("Agenda", "Clock"), find(picker, BubbleTextView::class.java).map { it.text.toString() })
        val cells = find(picker, WidgetCell::class.java)
        assertEquals(listOf("Week", "Big clock"), cells.map { it.findViewById<android.widget.TextView>(R.id.widget_name).text.toString() })
        // The clock's 110 × 40 dp gives 2 × 1.
        assertEquals("2 × 1", cells[1].findViewById<android.widget.TextView>(R.id.widget_dims).text.toString())

        // held, the clock is dragged (the picker closes) and dropped on the bottom row's first cell
        assertTrue(cells[1].performLongClick())
        assertTrue(find(launcher.dragLayer, RecyclerView::class.java).none { it.adapter is WidgetsAdapter })
        val at = IntArray(2)
        // The page's origin in drag-layer coordinates, which the drop touches use.
        launcher.dragLayer.getLocationInDragLayer(page, at)
        val x = at[0] + page.cellWidth / 2f
        // The middle of the first column and of row index 4: 4.5 cells down.
        val y = at[1] + page.cellHeight * 4.5f
        touch(launcher.dragLayer, MotionEvent.ACTION_MOVE, x, y)
        touch(launcher.dragLayer, MotionEvent.ACTION_UP, x, y)
        idle()

        // placed: the widget's view on its two cells, bound to its provider, and in the database
        val placed = page.getChildAt(1, 4) as AppWidgetHostView
        assertTrue(placed === page.getChildAt(0, 4))
        val item = placed.tag as LauncherAppWidgetInfo
        assertEquals(clock, AppWidgetManager.getInstance(app).getAppWidgetInfo(item.appWidgetId).provider)
        assertEquals(2, item.spanX)
        LauncherAppState.getInstance().dbHelper.readableDatabase.rawQuery(
            "SELECT itemType, cellX, cellY, spanX, appWidgetProvider, appWidgetId FROM favorites WHERE itemType=4", null).use {
            assertTrue(it.moveToFirst())
            // itemType 4 at cell (0,4), spanning 2 columns.
            assertEquals(listOf(4, 0, 4, 2), (0..3).map { i -> it.getInt(i) })
            assertEquals(clock.flattenToString(), it.getString(4))
            assertEquals(item.appWidgetId, it.getInt(5))
        }
        // The pending add is cleared once the drop completes.
        assertNull(launcher.pendingAddInfo)

        // the launcher started again shows it on its cells
        val again = launcher().getCellLayout(-100L, 0L).getChildAt(1, 4) as AppWidgetHostView
        assertEquals(item.appWidgetId, (again.tag as LauncherAppWidgetInfo).appWidgetId)
    }

    @Test
    fun thePickerListsWhatFitsTheGridByAppInTitleThenSizeOrder() {
        installWidget(clock, "Clock", "Clock", 110, 40)
        // Same package and label as the clock, but 1 × 1.
        installWidget(ComponentName("org.example.clock", "org.example.clock.Small"), "Clock", "Clock", 40, 40)
        // four rows (250 dp) fit, leaving one row free, five do not; five columns take the grid's four
        installWidget(ComponentName("org.example.clock", "org.example.clock.Tall"), "Clock", "Tall", 40, 250)
        installWidget(ComponentName("org.example.clock", "org.example.clock.Taller"), "Clock", "Taller", 40, 320)
        installWidget(ComponentName("org.example.clock", "org.example.clock.Wide"), "Clock", "Wide", 320, 40)
        // an activity that makes a shortcut is listed as one cell
        val maker = ComponentName("org.example.notes", "org.example.notes.NewNote")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = maker.packageName
            applicationInfo = ApplicationInfo().apply { packageName = maker.packageName; nonLocalizedLabel = "Notes" }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(maker).nonLocalizedLabel = "New note"
        // The ACTION_CREATE_SHORTCUT filter makes this activity a shortcut maker.
        shadowOf(app.packageManager).addIntentFilterForActivity(maker, android.content.IntentFilter(Intent.ACTION_CREATE_SHORTCUT))
        val launcher = launcher()

        val loader = WidgetPickerLoader(LauncherAppState.getInstance().dbHelper, AppFilter())
        // null loads every package.
        val listed = loader.loadWidgets(launcher, null)
        // Taller is absent, being too tall for the grid.
        assertEquals(setOf("Small", "ClockWidget", "Tall", "Wide", "NewNote"), listed.map { it.componentName.className.substringAfterLast('.') }.toSet())
        // Wide's span is clamped to the 4 columns of the grid.
        assertEquals(4, listed.single { it.label == "Wide" }.spanX)
        val clockItems = loader.itemsByPackage.entries.single { it.key.packageName == "org.example.clock" }
        assertEquals("Clock", clockItems.key.title)
        // the same title: the smaller first
        assertEquals(listOf("Small", "ClockWidget", "Tall", "Wide"),
            clockItems.value.sortedWith(WidgetTitleComparator()).map { it.componentName.className.substringAfterLast('.') })
        assertEquals(listOf(1, 2, 1, 4), clockItems.value.sortedWith(WidgetTitleComparator()).map { it.spanX })
        val note = loader.itemsByPackage.entries.single { it.key.packageName == maker.packageName }.value.single()
        // A shortcut maker is listed as one 1 × 1 item under its activity's label.
        assertEquals("New note" to (1 to 1), note.label to (note.spanX to note.spanY))

        // a package's change reloads that package only
        shadowOf(AppWidgetManager.getInstance(app)).removeInstalledProvider(
            AppWidgetManager.getInstance(app).installedProviders.single { it.provider.className.endsWith("Tall") })
        // Reloading only the clock package after Tall's removal leaves 3 widgets there; the notes
        // package keeps its item.
        loader.loadWidgets(launcher, BadgeHost("org.example.clock", android.os.Process.myUserHandle()))
        assertEquals(3, loader.itemsByPackage.entries.single { it.key.packageName == "org.example.clock" }.value.size)
        assertEquals(1, loader.itemsByPackage.entries.single { it.key.packageName == maker.packageName }.value.size)
    }

    @Test
    fun withoutBindPermissionTheUserIsAskedAndOnlyAnAllowedWidgetIsPlaced() {
        installWidget(clock, "Clock", "Big clock", 110, 40)
        // Without bind permission, adding a widget must ask the user.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(false)
        val launcher = launcher()
        val page = launcher.getCellLayout(-100L, 0L)
        launcher.showWidgetsPicker()
        launcher.closeWidgetsPicker()
        // Wraps the single installed provider for the launcher's pending item.
        val provider = com.welrovan.android.LauncherAppWidgetProviderInfo.fromProviderInfo(
            AppWidgetManager.getInstance(app).installedProviders.single())

        for (answer in listOf(android.app.Activity.RESULT_CANCELED, android.app.Activity.RESULT_OK)) {
            // Requests the widget at cell (0,4) with span 2 × 1.
            launcher.addPendingItem(WidgetItemInfo(launcher, provider), 0, 0, intArrayOf(0, 4), 2, 1)
            val ask = shadowOf(launcher).nextStartedActivityForResult
            // The user is asked through ACTION_APPWIDGET_BIND, naming the clock provider.
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.intent.action)
            assertEquals(clock, ask.intent.getParcelableExtra<ComponentName>(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER))
            // Nothing is placed while the answer is pending.
            assertNull(page.getChildAt(0, 4))
            shadowOf(launcher).receiveResult(ask.intent, answer, null)
            // The pending add is cleared whether the answer is cancel or OK.
            assertNull(launcher.pendingAddInfo)
        }
        // allowed the second time: placed with the id it was asked for
        val placed = page.getChildAt(0, 4).tag as LauncherAppWidgetInfo
        assertEquals(clock, placed.providerName)
        assertEquals(2, placed.spanX)
    }

    /** Holds the picker's cell named label and drops it on the cell (x, y) of the first page. */
    private fun dragFromPicker(launcher: Launcher, label: String, x: Int, y: Int) {
        // Opens the picker and idles so its cells exist before the search.
        launcher.showWidgetsPicker()
        idle()
        find(launcher.dragLayer, WidgetCell::class.java)
            .single { it.findViewById<android.widget.TextView>(R.id.widget_name).text == label }.performLongClick()
        val page = launcher.getCellLayout(-100L, 0L)
        val at = IntArray(2)
        launcher.dragLayer.getLocationInDragLayer(page, at)
        // The centre of cell (x, y) in drag-layer coordinates.
        val px = at[0] + page.cellWidth * (x + 0.5f)
        val py = at[1] + page.cellHeight * (y + 0.5f)
        touch(launcher.dragLayer, MotionEvent.ACTION_MOVE, px, py)
        touch(launcher.dragLayer, MotionEvent.ACTION_UP, px, py)
        idle()
    }

    @Test
    fun aShortcutMakerDroppedIsAskedForItsShortcutWhichIsPlaced() {
        val maker = ComponentName("org.example.notes", "org.example.notes.NewNote")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = maker.packageName
            applicationInfo = ApplicationInfo().apply { packageName = maker.packageName; nonLocalizedLabel = "Notes" }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(maker).nonLocalizedLabel = "New note"
        shadowOf(app.packageManager).addIntentFilterForActivity(maker, android.content.IntentFilter(Intent.ACTION_CREATE_SHORTCUT))
        val launcher = launcher()
        val page = launcher.getCellLayout(-100L, 0L)

        for (answer in listOf(android.app.Activity.RESULT_CANCELED, android.app.Activity.RESULT_OK)) {
            // Drops the maker at cell (3,4), which starts the shortcut request.
            dragFromPicker(launcher, "New note", 3, 4)
            val ask = shadowOf(launcher).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_SHORTCUT, ask.intent.action)
            assertEquals(maker, ask.intent.component)
            val note = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("notes://new"))
            // Both answers carry the same shortcut data; only RESULT_OK leads to a placed item.
            shadowOf(launcher).receiveResult(ask.intent, answer, Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, note).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Quick note"))
            assertNull(launcher.pendingAddInfo)
            // The cell is filled after OK and stays empty after cancel.
            assertEquals(answer == android.app.Activity.RESULT_OK, page.getChildAt(3, 4) != null)
        }
        // on its cell and in the database; a tap opens it
        val placed = page.getChildAt(3, 4) as BubbleTextView
        assertEquals("Quick note", placed.text.toString())
        LauncherAppState.getInstance().dbHelper.readableDatabase.rawQuery(
            "SELECT itemType, intent FROM favorites WHERE title=?", arrayOf("Quick note")).use {
            assertTrue(it.moveToFirst())
            // Type 1 is a shortcut; its intent is stored as a URI string that parseUri reads back.
            assertEquals(1, it.getInt(0))
            assertEquals("notes://new", Intent.parseUri(it.getString(1), 0).dataString)
        }
        placed.performClick()
        // A tap starts the stored shortcut intent.
        assertEquals("notes://new", shadowOf(launcher).nextStartedActivity.dataString)
    }
}
