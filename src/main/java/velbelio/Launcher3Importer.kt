package velbelio

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.net.Uri

/**
 * Copies another launcher's home screen from its provider (`content://<authority>/favorites`) into
 * this launcher's: apps, shortcuts and folders on the desktop and in those folders, at their cells.
 * A Launcher3 provider orders its pages in workspaceScreens (screenRank); they become pages 0, 1...
 */
internal class Launcher3Importer(private val context: Context, authority: String) {
    private val favoritesUri = Uri.parse("content://$authority/favorites")
    private val screensUri = Uri.parse("content://$authority/workspaceScreens")

    fun importData(): Boolean = copyFavorites(screenRanks())

    /** Screen id → page, in screenRank order. */
    private fun screenRanks(): Map<Long, Long> {
        val ranks = HashMap<Long, Long>()
        context.contentResolver.query(screensUri, arrayOf("_id"), null, null, "screenRank")?.use {
            while (it.moveToNext()) ranks[it.getLong(0)] = ranks.size.toLong()
        }
        return ranks
    }

    /**
     * Copies the items; with screens, only those on a listed page (at its rank). True when any
     * item came, and then the home screen counts as imported from a third-party launcher.
     */
    fun copyFavorites(screens: Map<Long, Long>?): Boolean {
        val rows = ArrayList<ContentValues>()
        context.contentResolver.query(favoritesUri, null, "itemType IN (0, 1, 2)", null, null)?.use {
            while (it.moveToNext()) {
                val row = ContentValues()
                DatabaseUtils.cursorRowToContentValues(it, row)
                rows.add(row)
            }
        } ?: return false
        val resolver = context.contentResolver
        val folderIds = HashMap<Long, Long>()
        var copied = 0
        // Desktop items first, so each folder has its new id before its contents come.
        for (row in rows.sortedBy { if (it.getAsLong("container") == DESKTOP) 0 else 1 }) {
            val container = row.getAsLong("container")
            val values = ContentValues()
            if (container == DESKTOP) {
                val screen = row.getAsLong("screen") ?: 0L
                values.put("container", DESKTOP)
                values.put("screen", if (screens == null) screen else screens[screen] ?: continue)
            } else {
                values.put("container", folderIds[container] ?: continue)
                values.put("screen", 0L)
            }
            val id = LauncherProvider2.Settings2.callSettings(resolver, "generate_new_item_id").getLong("value")
            values.put("_id", id)
            for (column in arrayOf("title", "intent", "itemType", "cellX", "cellY", "spanX", "spanY")) {
                if (row.containsKey(column)) values.put(column, row.getAsString(column))
            }
            if (row.getAsInteger("itemType") == 2) folderIds[row.getAsLong("_id")] = id
            resolver.insert(LauncherProvider2.Favorites.CONTENT_URI, values)
            copied++
        }
        if (copied > 0) {
            AppPreferences.getInstance().preferences.putBoolean("import_from_third_party_launchers", true)
        }
        Logger2.debug("imported $copied items")
        return copied > 0
    }

    companion object {
        private const val DESKTOP = -100L

        /** This launcher's home screen has items already: an import would mix two. */
        @JvmStatic
        fun shouldSkipImport(context: Context): Boolean =
            context.contentResolver.query(LauncherProvider2.Favorites.CONTENT_URI, arrayOf("_id"), null, null, null)
                ?.use { it.count > 0 } ?: true
    }
}

/**
 * A Launcher2 provider has no workspaceScreens: its items' screen numbers are the pages.
 */
internal object Launcher2Importer {
    fun importData(context: Context, packageName: String, authority: String): Boolean {
        if (context.packageManager.resolveContentProvider(authority, 0)?.packageName != packageName
            || Launcher3Importer.shouldSkipImport(context)) return false
        return Launcher3Importer(context, authority).copyFavorites(null)
    }
}
