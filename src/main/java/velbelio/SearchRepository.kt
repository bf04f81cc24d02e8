package velbelio

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.reactivex.Completable
import io.reactivex.Single

/** The browser's search history, in its own database; one row per query, the latest time kept. */
class SearchRepository(application: Application) {

    val searchDao = SearchDao(application)

    /** Records a submitted query. */
    fun search(item: SearchHistoryItem): Completable = Completable.fromAction { searchDao.insert(item) }

    /** Records a query picked from the suggestions; gives its row id. */
    fun addSearchItem(item: SearchHistoryItem): Single<Long> = Single.fromCallable { searchDao.insert(item) }

    class SearchDao(application: Application) : SQLiteOpenHelper(application, "browser_search_history.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE search_history (query TEXT PRIMARY KEY, time INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        fun insert(item: SearchHistoryItem): Long = writableDatabase.insertWithOnConflict("search_history", null,
            ContentValues().apply { put("query", item.query); put("time", item.timestamp) }, SQLiteDatabase.CONFLICT_REPLACE)

        /** Up to five earlier queries containing the text, newest first. */
        fun findSearches(query: String): Single<List<SearchHistoryItem>> = Single.fromCallable {
            readableDatabase.rawQuery("SELECT query, time FROM search_history WHERE query LIKE ? ORDER BY time DESC LIMIT 5",
                arrayOf("%$query%")).use { c ->
                val found = ArrayList<SearchHistoryItem>()
                while (c.moveToNext()) found.add(SearchHistoryItem(c.getString(0), c.getLong(1)))
                found
            }
        }
    }
}
