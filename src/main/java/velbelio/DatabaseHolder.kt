package velbelio

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Keeps a writable database open, reopening it through the helper when it was closed.
 */
class DatabaseHolder(private val sqLiteOpenHelper: SQLiteOpenHelper) {
    private var database: SQLiteDatabase? = null
    fun getDatabase(): SQLiteDatabase {
        // Reopens both when nothing was opened yet and when the last database was closed.
        if (database?.isOpen != true) {
            database = sqLiteOpenHelper.writableDatabase
        }
        // The branch above has set database whenever it was null or closed.
        return database!!
    }

}
