package velbelio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's database: the items placed on the workspace, one row each in "favorites".
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_FAVORITES = "favorites";
    private static final String DATABASE_NAME = "launcher.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, DeviceProfile2 deviceProfile) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, "
                + "itemType INTEGER, container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, "
                + "spanY INTEGER, itemState INTEGER, folderId INTEGER, icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
