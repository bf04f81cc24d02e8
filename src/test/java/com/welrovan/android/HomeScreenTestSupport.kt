/*
 * Gives Robolectric launcher tests a device to work with. It sends finger gestures through a
 * launcher's drag layer and registers launchable apps with the shadow package manager and
 * LauncherApps. It also stands up another launcher's content provider, whose tables live in an
 * in-memory SQLite database. installOtherLauncher first installs a package that lists the
 * provider, then creates the provider, then builds and fills its tables from rows made by
 * favorite. Where ShadowListingProviders is in effect, queryContentProviders answers from the
 * installed packages' provider lists, so a provider installed this way shows up in a search over
 * providers.
 */
package com.welrovan.android

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the device holds as the host's part: installed apps, another launcher's provider. */
object Device {
    /**
     * A getter, so each use fetches the application of the test now running rather than one kept
     * from an earlier test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /**
     * A finger on the launcher as its window hands it to the drag layer: down on the middle of view, held
     * holdMs, moved to each point of path (drag layer coordinates) and lifted at the last, or where it went down.
     */
    fun press(launcher: Launcher, view: android.view.View, holdMs: Long, vararg path: android.graphics.PointF) {
        // Measured in drag layer coordinates, the same space as path, so the down point and the
        // moves agree.
        val box = android.graphics.Rect().also { launcher.dragLayer.getDescendantRectRelativeToSelf(view, it) }
        val start = android.graphics.PointF(box.exactCenterX(), box.exactCenterY())
        // Every event carries this one down time, which ties them into a single gesture.
        val down = android.os.SystemClock.uptimeMillis()
        fun send(action: Int, at: android.graphics.PointF) {
            val event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, at.x, at.y, 0)
            launcher.dragLayer.dispatchTouchEvent(event)
            event.recycle()
        }
        send(android.view.MotionEvent.ACTION_DOWN, start)
        // Advancing the main looper clock by holdMs lets callbacks posted for that span run, such
        // as a long-press timer, before the finger moves.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs))
        path.forEach { send(android.view.MotionEvent.ACTION_MOVE, it) }
        // With no path, the finger lifts where it went down, which gives a tap or a press in
        // place.
        send(android.view.MotionEvent.ACTION_UP, path.lastOrNull() ?: start)
        // Runs whatever the lift posted before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun installApp(packageName: String, label: String, system: Boolean = false) {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName(packageName, "$packageName.Main")
        pm.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
        // Gives the activity its label as well as the application, so either lookup answers label.
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label
        // Without this MAIN/LAUNCHER filter, queries for launchable activities would not return
        // the package.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Marks the package as enabled for the current user in LauncherApps.
        shadowOf(app.getSystemService(android.content.pm.LauncherApps::class.java)).addEnabledPackage(android.os.Process.myUserHandle(), packageName)
    }

    /**
     * Another launcher's provider, `<packageName>.settings`, with a favorites table (and, for a
     * Launcher3 one, workspaceScreens) holding rows.
     */
    fun installOtherLauncher(packageName: String, launcher3: Boolean, favorites: List<ContentValues>,
                             screens: List<Pair<Long, Int>> = emptyList()): OtherLauncherProvider {
        val info = ProviderInfo().apply {
            // A package org.x gets the authority org.x.settings.
            authority = "$packageName.settings"
            this.packageName = packageName
            name = OtherLauncherProvider::class.java.name
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        }
        // Installed with its provider listed, so a lookup over installed packages' providers finds
        // it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = info.applicationInfo
            providers = arrayOf(info)
        })
        // Creating the provider with info registers it under info's authority.
        val provider = Robolectric.buildContentProvider(OtherLauncherProvider::class.java).create(info).get()
        // Tables are made here because onCreate builds nothing; the database already exists from
        // the field initializer.
        provider.db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER, "
                + "screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER, appWidgetId INTEGER)")
        favorites.forEach { provider.db.insert("favorites", null, it) }
        if (launcher3) {
            provider.db.execSQL("CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY, screenRank INTEGER)")
            // Each pair is a screen id and its rank; screens is ignored unless launcher3 is true.
            screens.forEach { (id, rank) -> provider.db.execSQL("INSERT INTO workspaceScreens VALUES (?, ?)", arrayOf(id, rank)) }
        }
        return provider
    }

    /**
     * Builds one 1 x 1 favorites row; with a null packageName the intent column is left out of the
     * row.
     */
    fun favorite(id: Long, title: String, packageName: String?, container: Long, screen: Long, cellX: Int, cellY: Int,
                 itemType: Int = 0) = ContentValues().apply {
        put("_id", id)
        put("title", title)
        if (packageName != null) put("intent", Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(packageName, "$packageName.Main")).toUri(0))
        put("container", container)
        put("screen", screen)
        put("cellX", cellX)
        put("cellY", cellY)
        put("spanX", 1)
        put("spanY", 1)
        put("itemType", itemType)
    }
}

/** The stand-in for another launcher's provider: its tables in an in-memory database. */
class OtherLauncherProvider : ContentProvider() {
    /**
     * Passing null to create gives a database held in memory only, empty until
     * installOtherLauncher fills it.
     */
    val db: SQLiteDatabase = SQLiteDatabase.create(null)
    /**
     * Counts query calls, so a test can tell whether the provider was read.
     */
    var queries = 0

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // The last path segment names the table, so .../favorites reads favorites; a uri with no
        // path segments fails on the !!.
        queries++
        return db.query(uri.lastPathSegment!!, projection, selection, selectionArgs, null, null, sortOrder)
    }
    override fun getType(uri: Uri): String? = null
    /**
     * Only reads are served: insert, delete and update change nothing and answer null or 0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

/**
 * The device's package manager lists the content providers of the installed packages (Robolectric's
 * answers none).
 */
@org.robolectric.annotation.Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class ShadowListingProviders : org.robolectric.shadows.ShadowApplicationPackageManager() {
    /**
     * Packages without providers count as an empty list, and a null processName keeps every
     * provider.
     */
    @org.robolectric.annotation.Implementation
    override fun queryContentProviders(processName: String?, uid: Int, flags: Int): List<ProviderInfo> =
        org.robolectric.RuntimeEnvironment.getApplication().packageManager
            .getInstalledPackages(android.content.pm.PackageManager.GET_PROVIDERS)
            .flatMap { it.providers.orEmpty().toList() }
            .filter { processName == null || it.processName == processName }
}
