package velbelio;

import android.content.Context;

/**
 * Cache of icons and previews, kept next to the workspace database. Made once per process by
 * LauncherAppState.
 */
public final class IconCache {
    public IconCache(Context context, DatabaseHelper dbHelper) {
    }
}
