package localserver

import com.google.firebase.messaging.FirebaseMessagingService
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the app's outside servers, on a free localhost port: the analytics pixel server, the
 * remote config backend, and the weather, places, geocode, alert-sync, articles and geoplugin APIs.
 * start() publishes its address in the system property "localserver.url", the setting that the app
 * and the stand-ins read. Answers are computed from each request and the small data held here.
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

    /** While false, API requests are dropped unanswered, as when the device has no network. */
    @Volatile var reachable = true

    /** Every API request received (not pixels), as path and query. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    class Place(val name: String, val country: String, val latitude: Double, val longitude: Double)

    val places = listOf(Place("Berlin", "Germany", 52.52, 13.405), Place("Bern", "Switzerland", 46.948, 7.447),
            Place("Paris", "France", 48.857, 2.352), Place("London", "United Kingdom", 51.507, -0.128),
            Place("New York", "United States", 40.713, -74.006), Place("Mumbai", "India", 19.076, 72.878),
            Place("Sydney", "Australia", -33.869, 151.209), Place("Tokyo", "Japan", 35.677, 139.65))

    /** Where the device asking is, for the geocode and geoplugin look-ups. */
    @Volatile var clientPlace = places[0]

    /** Saved locations synced for alerts, by device id. */
    val syncedDevices: MutableMap<String, JSONArray> = ConcurrentHashMap()

    /** The articles listed, by id: their links answer their page. */
    private val listedArticles: MutableMap<String, JSONObject> = ConcurrentHashMap()

    /** Each start publishes the address again: a test sandbox of another graphics mode has its own server. */
    @Synchronized
    fun start(): String {
        server?.let { return baseUrl(it).also { url -> System.setProperty(URL_PROPERTY, url) } }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/pixel") { exchange -> pixel(exchange) }
        http.createContext("/remoteconfig") { exchange -> remoteConfig(exchange) }
        http.createContext("/apps/weatherAdapter") { exchange -> api(exchange) { weather(it) } }
        http.createContext("/functions/GetLocationSuggestions") { exchange -> api(exchange) { suggestions(it) } }
        http.createContext("/functions/GetCurrGeoCode") { exchange -> api(exchange) { geoCode() } }
        http.createContext("/forecast/deviceLocation") { exchange -> api(exchange) { deviceLocation(exchange) } }
        http.createContext("/HomePageExtension/getApiArticles") { exchange -> api(exchange) { articles(it) } }
        http.createContext("/geoplugin/json.gp") { exchange -> api(exchange) { geoPlugin().put("geoplugin_request", exchange.remoteAddress.address.hostAddress) } }
        // Web push: subscription registrations and notification events, kept in requests; each answer echoes what it took.
        http.createContext("/webpush/") { exchange -> api(exchange) { JSONObject(it) } }
        http.createContext("/forecast/alert") { exchange -> alert(exchange) }
        http.createContext("/article/") { exchange -> article(exchange) }
        http.createContext("/nb/") { exchange -> HotwordsEndpoint.handle(exchange) }
        http.createContext("/suggest/") { exchange -> SuggestEndpoint.handle(exchange) }
        http.createContext("/safesearch") { exchange -> safeSearch(exchange) }
        http.createContext("/wallpapers/") { exchange -> if (reachable) WallpaperEndpoint.handle(exchange) else exchange.close() }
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

    private fun api(exchange: HttpExchange, body: (Map<String, String>) -> JSONObject) {
        if (!reachable) return exchange.close()
        requests.add(exchange.requestURI.toString())
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        answer(exchange, 200, body(query).toString())
    }

    /** Current, hourly and daily weather for a latitude and longitude: warmer nearer the equator. */
    private fun weather(query: Map<String, String>): JSONObject {
        val latitude = query.getValue("latitude").toDouble()
        val longitude = query.getValue("longitude").toDouble()
        val base = 30 - Math.abs(latitude) / 2
        val offset = Math.round(longitude / 15).toInt()
        val now = System.currentTimeMillis() / 1000 / 3600 * 3600
        fun item(time: Long, temperature: Double) = JSONObject().put("time", time).put("temperature", temperature)
                .put("apparentTemperature", temperature - 1).put("precipProbability", if (base < 10) 0.6 else 0.1)
                .put("summary", if (base < 10) "Cloudy" else "Clear").put("icon", if (base < 10) "04d" else "01d")
        // Two days of hours, as the sidebar's feed cuts them to 25 without premium or the forecast reward.
        val hourly = JSONArray((0 until 48).map { item(now + it * 3600L, base + (it % 12 - 6) / 2.0) })
        val daily = JSONArray((0 until 8).map {
            item(now + it * 86400L, base).put("temperatureMin", base - 5).put("temperatureMax", base + 5)
                    .put("sunriseTime", now + it * 86400L + (6 - offset) * 3600L)
                    .put("sunsetTime", now + it * 86400L + (18 - offset) * 3600L).put("moonPhase", it / 7.0)
        })
        return JSONObject().put("latitude", latitude).put("longitude", longitude).put("timezone", "Etc/GMT${if (offset > 0) "-" else "+"}${Math.abs(offset)}")
                .put("currently", item(now, base).put("humidity", 0.5).put("windSpeed", Math.abs(latitude) / 10))
                .put("hourly", JSONObject().put("data", hourly)).put("daily", JSONObject().put("data", daily))
                .put("flags", JSONObject().put("sources", JSONArray().put("localserver")).put("nearest-station", 1.0).put("units", "si"))
                .put("offset", offset.toDouble()).put("abbr", "GMT")
    }

    /** Places whose name starts with the typed text; none for empty text. */
    private fun suggestions(query: Map<String, String>): JSONObject {
        val typed = query["location"].orEmpty().trim()
        val found = if (typed.isEmpty()) emptyList() else places.filter { it.name.startsWith(typed, ignoreCase = true) }
        val locations = JSONArray(found.map {
            JSONObject().put("_key_", it.name).put("value", JSONArray().put(it.latitude.toString()).put(it.longitude.toString()).put(it.country))
        })
        return JSONObject().put("success", true).put("message", "${found.size} found")
                .put("data", JSONObject().put("searchStr", typed).put("locations", locations))
    }

    private fun geoCode() = JSONObject().put("geo", JSONObject().put("x-appengine-city", clientPlace.name.lowercase())
            .put("x-appengine-citylatlong", "${clientPlace.latitude},${clientPlace.longitude}"))

    /**
     * Keeps the device's saved locations and answers them back as synced; for each one whose alert has
     * an event, it sends the device a message with the alert's url through the messaging service.
     */
    private fun deviceLocation(exchange: HttpExchange): JSONObject {
        val sent = JSONObject(exchange.requestBody.bufferedReader().readText())
        val locations = sent.optJSONArray("locations") ?: JSONArray()
        syncedDevices[sent.getString("deviceID")] = locations
        for (i in 0 until locations.length()) {
            val latitude = locations.getJSONObject(i).optString("latitude").toDoubleOrNull() ?: continue
            val longitude = locations.getJSONObject(i).optString("longitude").toDoubleOrNull() ?: continue
            val (place, event) = alertFor(latitude, longitude)
            if (event.isNotEmpty()) FirebaseMessagingService.send(sent.getString("fcmToken"), mapOf("title" to event,
                    "message" to "${place.name}, ${place.country}", "alert_url" to "${System.getProperty(URL_PROPERTY)}forecast/alert?lat=$latitude&lon=$longitude"))
        }
        return JSONObject().put("FCMToken", sent.getString("fcmToken")).put("DeviceID", sent.getString("deviceID"))
                .put("Locations", locations)
    }

    /** maxno articles (at most 10) of a section for a city. */
    private fun articles(query: Map<String, String>): JSONObject {
        val section = query["sec"].orEmpty()
        val city = query["ldesc"].orEmpty()
        val count = minOf(query["maxno"]?.toIntOrNull() ?: 10, 10)
        val base = System.getProperty(URL_PROPERTY)
        val items = JSONArray((1..count).map {
            val id = Math.abs((section + city + it).hashCode()).toLong()
            JSONObject().put("aid", id).put("t", "$section in $city: story $it").put("desc", "Story $it of $section for $city")
                    .put("u", "${base}article/$id").put("site", "localserver").put("ycname", "Local server").put("ccategory", section)
                    .put("imgr", "${base}image/$id.jpg").put("updtime", SimpleDateFormat("y-M-d k:m:s.S", Locale.ENGLISH).format(Date(System.currentTimeMillis() - it * 600_000L)))
                    .put("publishedAt", SimpleDateFormat("y-M-d k:m:s.S", Locale.ENGLISH).format(Date(System.currentTimeMillis() - it * 600_000L)))
        })
        for (i in 0 until items.length()) listedArticles[items.getJSONObject(i).getString("aid")] = items.getJSONObject(i)
        return JSONObject().put("status", true).put("resultSet", items)
    }

    /** An article's page, for a link listed before; 404 for any other. */
    private fun article(exchange: HttpExchange) {
        if (!reachable) return exchange.close()
        requests.add(exchange.requestURI.toString())
        val article = listedArticles[exchange.requestURI.path.substringAfterLast("/")] ?: return answer(exchange, 404, "no such article")
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        answer(exchange, 200, "<html><head><title>${article.getString("t")}</title></head><body><h1>${article.getString("t")}</h1>" +
                "<p>${article.getString("desc")}</p><p>${article.getString("ycname")}, ${article.getString("updtime")}</p></body></html>")
    }

    /** The place nearest a latitude and longitude, and its alert's event ("" for none). */
    private fun alertFor(latitude: Double, longitude: Double): Pair<Place, String> {
        val place = places.minByOrNull { Math.hypot(it.latitude - latitude, it.longitude - longitude) }!!
        val base = 30 - Math.abs(place.latitude) / 2
        return place to if (base >= 20) "Heat Advisory" else if (base < 10) "Frost Warning" else ""
    }

    /**
     * A CAP alert (alert/info/event/description) for the place nearest a latitude and longitude, from
     * its weather: a heat advisory at 20 °C or more, a frost warning under 10 °C, else no event (expired).
     */
    private fun alert(exchange: HttpExchange) {
        if (!reachable) return exchange.close()
        requests.add(exchange.requestURI.toString())
        val query = (exchange.requestURI.rawQuery ?: "").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val latitude = query.getValue("lat").toDouble()
        val longitude = query.getValue("lon").toDouble()
        val (place, event) = alertFor(latitude, longitude)
        val base = 30 - Math.abs(place.latitude) / 2
        val description = "* WHAT...Temperatures near ${Math.round(base)} C.\n* WHERE...${place.name}, ${place.country}."
        answer(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<alert xmlns=\"urn:oasis:names:tc:emergency:cap:1.2\">" +
                "<identifier>${place.name.lowercase()}-${Math.round(base)}</identifier><info><language>en-US</language>" +
                "<event>$event</event><description>$description</description></info></alert>")
    }

    private fun geoPlugin() = JSONObject().put("geoplugin_city", clientPlace.name).put("geoplugin_countryName", clientPlace.country)
            .put("geoplugin_latitude", clientPlace.latitude.toString()).put("geoplugin_longitude", clientPlace.longitude.toString())

    /**
     * The safe-search results page (the search screen's redirect for an adult query): the query, and
     * the known phrases (SuggestEndpoint's) that share a word with it, as HTML.
     */
    private fun safeSearch(exchange: HttpExchange) {
        if (!reachable) return exchange.close()
        requests.add(exchange.requestURI.toString())
        val query = (exchange.requestURI.rawQuery ?: "").split("&").firstOrNull { it.startsWith("q=") }
            ?.let { URLDecoder.decode(it.substring(2), "UTF-8") }.orEmpty()
        fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val words = query.lowercase().split(" ").filter { it.isNotBlank() }
        val results = SuggestEndpoint.phrases.filter { phrase -> phrase.split(" ").any { it in words } }
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        answer(exchange, 200, "<html><head><title>${html(query)} - SafeSearch</title></head><body>" +
                "<p>SafeSearch is on: adult results are filtered out.</p><ul>" +
                results.joinToString("") { "<li>${html(it)}</li>" } + "</ul></body></html>")
    }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
