package localserver

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Stand-in for the search engines' suggest services, under /suggest/ on the local server:
 * /suggest/google (q), /suggest/bing (query) and /suggest/baidu (wd) answer in the OpenSearch form
 * [query, [suggestion...]], /suggest/duck (q) as [{"phrase": suggestion}...], /suggest/yahoo/sg/
 * (command, nresults) as {"gossip": {"qry": query, "results": [{"k": suggestion}...]}}. The suggestions are
 * the known phrases that start with the query, then the query with common endings; none for a blank
 * query.
 */
object SuggestEndpoint {

    val phrases = listOf("weather today", "weather tomorrow", "weather radar", "news today", "news headlines",
        "football scores", "flights to london", "flight status", "recipes for dinner", "restaurants near me",
        "translate english to spanish", "time in tokyo", "movies this week", "music charts")

    private val endings = listOf("near me", "today", "meaning", "online")

    fun suggestionsFor(query: String): List<String> {
        val q = query.trim().lowercase()
        if (q.isEmpty()) return emptyList()
        val known = phrases.filter { it.startsWith(q) }
        return (known + endings.map { "$q $it" }).distinct().take(8)
    }

    fun handle(exchange: HttpExchange) {
        LocalServer.requests.add(exchange.requestURI.toString())
        val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val engine = exchange.requestURI.path.removePrefix("/suggest/")
        val query = params[if (engine == "bing") "query" else if (engine == "baidu") "wd" else if (engine.startsWith("yahoo")) "command" else "q"].orEmpty()
        val found = suggestionsFor(query)
        val body = if (engine == "duck") JSONArray(found.map { JSONObject().put("phrase", it) })
        else if (engine.startsWith("yahoo")) yahoo(query, params["nresults"]?.toIntOrNull() ?: 10)
        else JSONArray().put(query).put(JSONArray(found))
        val bytes = body.toString().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The Yahoo-style answer (the launcher's drawer asks /suggest/yahoo/sg/?output=json&nresults=N&command=Q). */
    /** It suggests only the known phrases, so a query that starts none gets no results. */
    private fun yahoo(query: String, count: Int) = JSONObject().put("gossip", JSONObject()
        .put("gprid", Integer.toHexString(query.hashCode())).put("qry", query).put("results", JSONArray(
            phrases.filter { query.isNotBlank() && it.startsWith(query.trim().lowercase()) }.take(count).map { JSONObject().put("k", it) })))
}
