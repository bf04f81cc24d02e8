/*
 * Creates the launcher's SQLite database with one favorites table, which holds each workspace
 * item's position, span, container and intent. It also fills a PackageKey's label and icon from
 * the package manager.
 */
package velbelio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's database: the items placed on the workspace, one row each in "favorites".
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_FAVORITES = "favorites";
    private static final String DATABASE_NAME = "launcher.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is above the version of an existing
     * database.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mContext;

    public DatabaseHelper(Context context, DeviceProfile2 deviceProfile) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /** Gives the package key its app's label and icon (the widget picker's section headers). */
    public void updatePackage(PackageKey key, boolean useLowResIcon) {
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(key.packageName, 0);
            key.title = info.loadLabel(pm);
            key.iconBitmap = IconBitmapFactory.createIconBitmap(info.loadIcon(pm), mContext);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found keeps its package name as title, and its icon bitmap
            // is left as it was.
            key.title = key.packageName;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; changing these columns does not alter
        // an existing table.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, "
                + "itemType INTEGER, container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, "
                + "spanY INTEGER, itemState INTEGER, folderId INTEGER, icon BLOB, "
                + "appWidgetId INTEGER, appWidgetProvider TEXT, restored INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
