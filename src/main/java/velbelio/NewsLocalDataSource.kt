/*
 * Local storage for the news feed: a database for news items and shared preferences for long
 * values. Either store may be null, and every call then quietly does nothing or falls back to a
 * default.
 */
package velbelio

import android.content.SharedPreferences
import com.fenralix.android.db.AppDatabase

class NewsLocalDataSource(
        private val database: AppDatabase?,
        private val sharedPreferences: SharedPreferences?) {

    fun getDatabase() = database

    fun getSharedPreferences(): SharedPreferences? = sharedPreferences

    fun saveNewsFeed(newsFeed: List<NewsItem>) {
        // Does nothing when there is no database.
        database?.getNewsDao()?.insertAll(newsFeed)
    }
    fun getLongPreference(key : String) : Long {
        // Returns -1 when the key is missing or there are no preferences, so -1 cannot be told
        // apart from a stored -1.
        return sharedPreferences?.getLong(key, -1L) ?: -1L
    }
    fun putLongPreference(key: String, value : Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }
}
