/*
 * Joins the news sources: it builds a local source from the app database and default preferences,
 * plus a remote source. fetchNewsFeed runs the blocking remote call and stores a successful
 * article list in the database. getNewsFeed reads the feed back as LiveData. It also passes
 * long-valued preferences through to the local source.
 */
package velbelio

import retrofit2.Response

import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.LiveData
import com.fenralix.android.db.AppDatabase

class NewsRepository(context: Context) {
    val localDataSource: NewsLocalDataSource
    private val remoteDataSource: NewsRemoteDataSource

    init {
        val db = AppDatabase.getDatabase(context)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        localDataSource = NewsLocalDataSource(db, prefs)
        remoteDataSource = NewsRemoteDataSource(context)
    }

    /**
     * Null when the local source has no database.
     */
    fun getNewsFeed(): LiveData<List<NewsItem>>? =
        localDataSource.getDatabase()?.getNewsDao()?.getAllNews()

    fun fetchNewsFeed(): Response<NewsResponse2>? {
        val response = remoteDataSource.fetchNewsArticles()

        // The feed is saved only for a 2xx response whose body has a non-null list. The response,
        // or null, is returned either way so the caller can check the outcome.
        if (response != null && response.raw().isSuccessful)
            response.body()?.newsList?.let { saveNewsFeed(it) }
        return response
    }

    private fun saveNewsFeed(newsItems: List<NewsItem>) {
        localDataSource.saveNewsFeed(newsItems)
    }

    fun setLongPreference(key: String, value : Long) {
        localDataSource.putLongPreference(key, value)
    }
    /**
     * Gives -1 for a missing key, as the local source does.
     */
    fun getLongPreference(key : String) : Long {
        return localDataSource.getLongPreference(key)
    }
}
