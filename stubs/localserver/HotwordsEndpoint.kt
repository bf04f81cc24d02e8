package localserver

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the hotwords (trending search) server that HotwordsSdk asks, under /nb/ on the local
 * server: POST /nb/app takes the OpenRTB-style native bid request and answers, for each impression,
 * as many bids as its placement count asks (native.request.native.plcmtcnt), one trending search each,
 * picked by the placement (ext.cm.crid); GET /nb/imp is the tracking pixel, kept as received.
 */
object HotwordsEndpoint {

    /** The trending searches the server picks from, in a fixed order. */
    val trending = listOf("weather tomorrow", "football scores", "cheap flights", "election results",
            "new phones", "movie times", "easy dinner recipes", "stock market today", "lottery numbers",
            "concert tickets", "marathon training", "electric cars")

    /** Bid requests received, as sent. */
    val bidRequests: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** Bid requests answered so far, each counted before its answer is sent. */
    val answered = AtomicInteger()

    /** Tracking pixels received, as path and query. */
    val trackingPixels: MutableList<String> = CopyOnWriteArrayList()

    /** How long a bid request waits before its answer, as a slow server; only tests set it. */
    @Volatile var delayMillis = 0L

    fun handle(exchange: HttpExchange) {
        when (exchange.requestURI.path) {
            "/nb/app" -> bid(exchange)
            "/nb/imp" -> {
                trackingPixels.add(exchange.requestURI.toString())
                answer(exchange, 200, "")
            }
            else -> answer(exchange, 404, "")
        }
    }

    /** The searches for a placement: count of them in order, starting at a place the placement gives. */
    fun wordsFor(placement: String, count: Int): List<String> {
        val start = Math.floorMod(placement.hashCode(), trending.size)
        return (0 until minOf(count, trending.size)).map { trending[(start + it) % trending.size] }
    }

    private fun bid(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") return answer(exchange, 405, "")
        val request = JSONObject(exchange.requestBody.bufferedReader().readText())
        bidRequests.add(request)
        val base = System.getProperty(LocalServer.URL_PROPERTY)
        val gdpr = request.optJSONObject("regs")?.optJSONObject("ext")?.optInt("gdpr") ?: 0
        val bids = JSONArray()
        val imps = request.optJSONArray("imp") ?: JSONArray()
        for (i in 0 until imps.length()) {
            val imp = imps.getJSONObject(i)
            val count = imp.getJSONObject("native").getJSONObject("request").getJSONObject("native").optInt("plcmtcnt", 1)
            val placement = imp.getJSONObject("ext").getJSONObject("cm").optString("crid")
            wordsFor(placement, count).forEachIndexed { n, word ->
                val id = "${request.optString("id")}-${imp.optString("id")}-${n + 1}"
                val tracked = "bid=$id&pl=${enc(placement)}&gdpr=$gdpr"
                val native = JSONObject()
                        .put("link", JSONObject().put("url", "${base}search?q=${enc(word)}"))
                        .put("assets", JSONArray().put(JSONObject().put("id", 1).put("title", JSONObject().put("text", word))))
                        .put("imptrackers", JSONArray().put("${base}nb/imp?$tracked&ev=view").put("${base}nb/imp?$tracked&ev=click"))
                bids.put(JSONObject().put("id", id).put("impid", imp.optString("id")).put("adm", JSONObject().put("native", native)))
            }
        }
        if (delayMillis > 0) Thread.sleep(delayMillis)
        answered.incrementAndGet()
        answer(exchange, 200, JSONObject().put("id", request.optString("id"))
                .put("seatbid", JSONArray().put(JSONObject().put("seat", "localserver").put("bid", bids))).toString())
    }

    private fun enc(text: String) = URLEncoder.encode(text, "UTF-8")

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
