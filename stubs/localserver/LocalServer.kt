package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the app's outside servers, on a free localhost port: the analytics pixel server and the
 * remote config backend. start() publishes its address in the system property "localserver.url",
 * the setting that the app and the stand-ins read.
 */
object LocalServer {
    const val URL_PROPERTY = "localserver.url"

    private var server: HttpServer? = null

    /** Pixel requests received, as path and query. */
    val pixels: MutableList<String> = CopyOnWriteArrayList()

    /** Pixel requests answered 503. */
    val refused = AtomicInteger()

    /** While false the pixel endpoint answers 503, as a server that is down. */
    @Volatile var pixelAvailable = true

    /** Remote config values this server hands out. */
    val remoteConfig: MutableMap<String, String> = ConcurrentHashMap()

    @Synchronized
    fun start(): String {
        server?.let { return baseUrl(it) }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/pixel") { exchange -> pixel(exchange) }
        http.createContext("/remoteconfig") { exchange -> remoteConfig(exchange) }
        http.start()
        server = http
        return baseUrl(http).also { System.setProperty(URL_PROPERTY, it) }
    }

    private fun baseUrl(http: HttpServer) = "http://127.0.0.1:${http.address.port}/"

    private fun pixel(exchange: HttpExchange) {
        if (!pixelAvailable) return answer(exchange, 503, "unavailable ${refused.incrementAndGet()}")
        pixels.add(exchange.requestURI.toString())
        answer(exchange, 200, "received ${pixels.size}")
    }

    /** GET answers the values held; POST merges the JSON object sent into them first. */
    private fun remoteConfig(exchange: HttpExchange) {
        if (exchange.requestMethod == "POST") {
            val sent = JSONObject(exchange.requestBody.bufferedReader().readText())
            sent.keys().forEach { remoteConfig[it] = sent.get(it).toString() }
        }
        answer(exchange, 200, JSONObject(remoteConfig as Map<*, *>).toString())
    }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
