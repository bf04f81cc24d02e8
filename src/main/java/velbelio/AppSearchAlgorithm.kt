package velbelio

import android.os.Handler
import android.os.Looper
import com.welrovan.android.AppInfo
import java.util.Locale

/**
 * Finds the apps whose title has a word that starts with the query, ignoring case, in list order,
 * and hands their keys to the listener on the main thread.
 */
class AppSearchAlgorithm(private val apps: List<AppInfo>) : SearchAlgorithm {
    private val resultHandler = Handler(Looper.getMainLooper())

    override fun cancel(interruptActiveRequests: Boolean) {
        if (interruptActiveRequests) resultHandler.removeCallbacksAndMessages(null)
    }

    override fun doSearch(query: String, callback: SearchBarController.SearchListener) {
        val result = ArrayList(apps.filter { matches(it, query) }.map { it.toComponentKey() })
        resultHandler.post { callback.onResultsReady(query, result) }
    }

    companion object {
        @JvmStatic fun matches(app: AppInfo, query: String): Boolean {
            val q = query.trim().lowercase(Locale.getDefault())
            if (q.isEmpty()) return false
            return app.title.toString().lowercase(Locale.getDefault()).split(Regex("\\s+")).any { it.startsWith(q) } ||
                app.title.toString().lowercase(Locale.getDefault()).startsWith(q)
        }
    }
}
