// Stand-in for the Firebase Remote Config SDK, which is not served here. It has only the members the
// app calls: getInstance, getString/getBoolean/getLong, setDefaultsAsync and fetchAndActivate.
// Defaults come from an XML resource in Firebase's defaults format; fetched values come from the
// local server named by the "localserver.url" setting (see stubs/localserver/LocalServer.kt).
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {

    @Volatile private var defaults: Map<String, String> = emptyMap()
    @Volatile private var activated: Map<String, String> = emptyMap()

    /** The active value: the last activated fetch, else the defaults, else "". */
    fun getString(key: String): String = value(key) ?: ""

    /** True for "1", "true", "t", "yes", "y" and "on" (any case); anything else, or no value, is false. */
    fun getBoolean(key: String): Boolean = value(key)?.trim()?.lowercase() in TRUE_VALUES

    /** The value as a whole number; no value, or one that is not a number, gives 0. */
    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    /**
     * Reads the defaults from an XML resource:
     * `<defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>`.
     * They replace earlier defaults; activated values still win over them.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void> = try {
        defaults = parseDefaults(applicationContext(), resourceId)
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /**
     * GETs "<localserver.url>remoteconfig", a JSON object of key → value, off the main thread and
     * activates it: its values then win over the defaults. The task gives true once they are active.
     * With no URL set, or on any error, the task fails and the active values stay as they were.
     */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(EXECUTOR) {
        val base = System.getProperty(URL_PROPERTY)
        if (base.isNullOrEmpty()) throw IOException("No remote config server: $URL_PROPERTY is not set")
        activated = download(base + "remoteconfig")
        true
    }

    private fun value(key: String): String? = activated[key] ?: defaults[key]

    private fun parseDefaults(context: Context, resourceId: Int): Map<String, String> {
        val values = HashMap<String, String>()
        context.resources.getXml(resourceId).use { parser ->
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "entry") { key = null; value = null }
                    }
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && !key.isNullOrEmpty()) values[key!!] = value ?: ""
                        tag = null
                    }
                }
            }
        }
        return values
    }

    private fun download(url: String): Map<String, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Remote config fetch failed: HTTP ${connection.responseCode}")
            }
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            return json.keys().asSequence().associateWith { json.get(it).toString() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /** The setting that LocalServer.start() fills with its base URL. */
        private const val URL_PROPERTY = "localserver.url"
        private const val TIMEOUT_MILLIS = 10_000
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")

        private val EXECUTOR: Executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "remote-config-fetch").apply { isDaemon = true }
        }

        @Volatile private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: synchronized(this) { instance ?: FirebaseRemoteConfig().also { instance = it } }

        /** The SDK takes its context from FirebaseApp, which is not here; the running Application is used instead. */
        private fun applicationContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
                ?: throw IllegalStateException("No Application is running")
    }
}
