/*
 * Turns a typed query into at most five suggestion rows, or into none. The offline repository
 * answers an empty list at once. Each web repository shares fetchSuggestions: it encodes the
 * query, asks its subclass for the url, reads the whole answer, and asks the subclass to parse it
 * into plain strings. It then caps and wraps those strings as rows.
 */
package velbelio

import android.app.Application
import io.reactivex.Single
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import com.welrovan.browser.R

/** Where the search screen gets its network suggestions from. */
interface SuggestionsRepository {
    fun fetchSuggestions(rawQuery: String): Single<List<HistoryItem>>
}

/** No network suggestions (offline and incognito, or the user turned them off). */
class OfflineSuggestionsRepository : SuggestionsRepository {
    override fun fetchSuggestions(rawQuery: String): Single<List<HistoryItem>> = Single.just(emptyList())
}

/**
 * Suggestions from a search engine's suggest service (on the local server here, see ServerUrls):
 * up to five, each a row that searches for it. A failed request gives none.
 */
abstract class WebSuggestionsRepository(private val application: Application) : SuggestionsRepository {

    protected abstract fun buildUrl(query: String, language: String): String

    protected abstract fun parse(body: String): List<String>

    /**
     * fromCallable does the work on subscription, on whatever scheduler the caller subscribes on;
     * the connection blocks that thread for up to both timeouts.
     */
    override fun fetchSuggestions(rawQuery: String): Single<List<HistoryItem>> = Single.fromCallable {
        // An empty default language falls back to "en".
        val language = Locale.getDefault().language.ifEmpty { "en" }
        val body = try {
            // Only the query is URL-encoded, as UTF-8, before the subclass places it: "cat food"
            // arrives as "cat+food".
            val connection = URL(buildUrl(URLEncoder.encode(rawQuery, "UTF-8"), language)).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            // A 4xx or 5xx status makes inputStream throw, and a timeout throws too; both land in
            // the catch. use closes the reader even when reading fails.
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            return@fromCallable emptyList<HistoryItem>()
        }
        val searchFor = application.getString(R.string.suggestion)
        // take(5) keeps the engine's first five in order, so eight parsed strings give five rows
        // and two give two. Each row's first argument is the resource text, a space and the
        // suggestion in double quotes; the second is the bare suggestion.
        parse(body).take(5).map { BrowserTab("$searchFor \"$it\"", it).apply { icon = R.drawable.ic_search } }
    }

    /** The OpenSearch answer: [query, [suggestion...]]. */
    protected fun openSearch(body: String): List<String> {
        // Index 1 of the top-level array is the list: ["cat",["cats","cat food"]] yields cats and
        // cat food.
        val list = JSONArray(body).getJSONArray(1)
        return (0 until list.length()).map { list.getString(it) }
    }
}

class GoogleSuggestionsRepository(application: Application) : WebSuggestionsRepository(application) {
    override fun buildUrl(query: String, language: String) =
        ServerUrls.onThisMachine("suggest/google", "https://suggestqueries.google.com/complete/search") + "?client=firefox&hl=$language&q=$query"
    override fun parse(body: String) = openSearch(body)
}

class BingSuggestionsRepository(application: Application) : WebSuggestionsRepository(application) {
    override fun buildUrl(query: String, language: String) =
        ServerUrls.onThisMachine("suggest/bing", "https://api.bing.com/osjson.aspx") + "?language=$language&query=$query"
    override fun parse(body: String) = openSearch(body)
}

class BaiduSuggestionsRepository(application: Application) : WebSuggestionsRepository(application) {
    /**
     * This engine gets no language parameter; ie=UTF-8 matches the UTF-8 encoding already applied
     * to wd.
     */
    override fun buildUrl(query: String, language: String) =
        ServerUrls.onThisMachine("suggest/baidu", "https://suggestion.baidu.com/su") + "?action=opensearch&ie=UTF-8&wd=$query"
    override fun parse(body: String) = openSearch(body)
}

/** DuckDuckGo answers [{"phrase": suggestion}...]. */
class DuckSuggestionsRepository(application: Application) : WebSuggestionsRepository(application) {
    override fun buildUrl(query: String, language: String) =
        ServerUrls.onThisMachine("suggest/duck", "https://duckduckgo.com/ac/") + "?q=$query"
    override fun parse(body: String): List<String> {
        val list = JSONArray(body)
        return (0 until list.length()).map { list.getJSONObject(it).getString("phrase") }
    }
}
