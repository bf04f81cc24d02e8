/*
 * Holds a process-wide analytics singleton that, on first init, seeds persistent identifiers,
 * starts the failsafe file queue and registers event sinks, then serves pixel URLs, config values
 * and search URLs through static companion accessors. init must run first, or most accessors throw
 * through ensureInitialized or a null assertion. The instance's extraParams map is shared state:
 * setExtraParams replaces it, and every search URL build adds the search source, launcher mode and
 * non-empty A/B values to it before encoding it. Search URLs are rebuilt so the placeholder
 * parameter comes last.
 */
package velbelio

import android.app.Application
import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.util.HashMap
import java.util.UUID

class Analytics2 private constructor(application: Application, analyticsConfig: TrackingConfig) {
    companion object {
        var searchUrl: String? = null
        private var sInstance: Analytics2? = null
        /**
         * Only the first call builds the instance; later calls are ignored, even with a different
         * application or config.
         */
        @JvmStatic fun init(application: Application, analyticsConfig: TrackingConfig) {
            if (sInstance == null) {
                sInstance = Analytics2(application, analyticsConfig)
            }
        }

        /**
         * Reports false before init instead of throwing.
         */
        @JvmStatic val isOptedOut: Boolean get() = sInstance?.optedOut ?: false
        @JvmStatic fun generatePixel(event: AnalyticsEvent?): String {
            ensureInitialized()
            return sInstance!!.mDefaultPixelGenerator.buildUrl(event)
        }

        @JvmStatic fun addEventParams(event: AnalyticsEvent) {
            ensureInitialized()
            // Copies the event's params into the map returned by collectParams; a duplicate key
            // takes the event's value.
            sInstance!!.mDefaultPixelGenerator.collectParams().putAll(event.getParams())
        }

        @JvmStatic fun registerListener(listener: EventSink?) {
            EventRegistry.register(listener)
        }

        @JvmStatic fun unregisterListener(listener: EventSink?) {
            EventRegistry.unregister(listener)
        }

        @JvmStatic fun setExtraParams(map: MutableMap<String, Any>?) {
            sInstance!!.extraParams = map
        }

        @JvmStatic val versionCode: Int get() = sInstance!!.mAnalyticsConfig.type
        @JvmStatic val appVersionName: String get() = sInstance!!.mAnalyticsConfig.appVersionName
        @JvmStatic val context: Context get() {
            ensureInitialized()
            return sInstance!!.mApplication.baseContext
        }

        @JvmStatic fun initialize() = ensureInitialized()

        @JvmStatic fun getInstance(): Analytics2? = sInstance

        @JvmStatic fun setOptedOut(analytics: Analytics2, optedOut: Boolean) {
            analytics.optedOut = optedOut
        }

        fun ensureInitialized() {
            if (sInstance == null) {
                throw RuntimeException("Analytics is not initialized")
            }
        }

        /**
         * Search params are base 64 encoded json string:
         * Example in json object:
         * {
         *   "launcher_mode": <mode>,
         *   "search_src": <search_src>
         * }
         */
        @JvmStatic private fun buildSearchParams(@Suppress("SameParameterValue") searchSource: String?): String {
            // The map is created lazily and kept on the instance, so keys set here or by
            // setExtraParams persist into every later encoding.
            if (sInstance!!.extraParams == null) {
                sInstance!!.extraParams = HashMap()
            }
            if (searchSource != null) {
                sInstance!!.extraParams!!["search_src"] = searchSource
            }
            sInstance!!.extraParams!!["launcher_mode"] = AnalyticsUtils.getLauncherMode(context)
            val ab: MutableMap<String, Any> = HashMap()
            AnalyticsParams.addAbTestParams(ab)
            // Blank A/B values are dropped before merging, so they never overwrite an earlier
            // non-empty value under the same key.
            ab.values.removeAll(EmptyStringPredicate)
            sInstance!!.extraParams!!.putAll(ab)
            val gson = Gson()
            // Gson turns the map into JSON, and the JSON is Base64 encoded for use as a query
            // value.
            return AnalyticsUtils.base64Encode(gson.toJson(sInstance!!.extraParams, HashMap::class.java))
        }

        /**
         * Returns the search URL for [searchSource], ending in a "${'$'}{SEARCH_QUERY}" placeholder
         */
        @JvmStatic fun getSearchUrlWithSource(searchSource: String?): String {
            // When the remote flag is set, the remote base URL is returned unchanged, without the
            // source or the encoded params.
            if (FirebaseRemoteConfig.getInstance().getBoolean("should_override_default_search_url")) {
                return FirebaseRemoteConfig.getInstance().getString("search_provider_base_url")
            }
            if (TextUtils.isEmpty(searchUrl)) {
                return ""
            }
            // A null source is sent as search_source_empty.
            return appendSearchQuery(searchUrl!!, searchSource ?: "search_source_empty")
        }

        @JvmStatic fun appendSearchQuery(url: String, searchSource: String): String {
            // The encoded placeholder is appended to the URL, so it becomes the value of the last
            // query parameter; for a base ending in ?a=1&q= that parameter is q.
            val u = Uri.parse(url + "%24%7BSEARCH_QUERY%7D")
            var key: String? = null
            val copiedParams: MutableMap<String, String> = HashMap()
            for (param in u.queryParameterNames) {
                val value = u.getQueryParameter(param)
                // Uri decodes the value, so the parameter holding the placeholder is remembered as
                // key and every other parameter is copied.
                if ("\${SEARCH_QUERY}" == value) {
                    key = param
                } else {
                    copiedParams[param] = value!!
                }
            }
            // The rebuilt query has the copied parameters first, in HashMap order rather than
            // their original order, then param2, then the placeholder parameter last; the example
            // above becomes a, param2, q.
            val builder = u.buildUpon().clearQuery()
            for ((key1, value) in copiedParams) {
                builder.appendQueryParameter(key1, value)
            }
            builder.appendQueryParameter("param2", buildSearchParams(searchSource))
            builder.appendQueryParameter(key, "\${SEARCH_QUERY}")
            return builder.toString()
        }

        @JvmStatic val analyticsListener: TrackingConfig.Filter2? get() {
            ensureInitialized()
            return sInstance!!.mAnalyticsConfig.filter
        }

        @JvmStatic val networkType: String get() {
            ensureInitialized()
            return sInstance!!.mNetworkType
        }

    }

    private val mApplication: Application
    private val mAnalyticsConfig: TrackingConfig
    private val mDefaultPixelGenerator: AnalyticsParams
    private var mNetworkType: String = "unknown"
    private var optedOut = false
    private var extraParams: MutableMap<String, Any>? = null
    init {
        mApplication = application
        mAnalyticsConfig = analyticsConfig
        // A random UUID is stored only when no id is saved yet, so the id stays the same across
        // launches.
        if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(mApplication).getString("unique_device_id", null))) {
            PreferenceManager.getDefaultSharedPreferences(mApplication).edit().putString("unique_device_id", UUID.randomUUID().toString()).apply()
        }
        if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(mApplication).getString("user_analytics_uuid", null))) {
            PreferenceManager.getDefaultSharedPreferences(mApplication).edit().putString("user_analytics_uuid", UUID.randomUUID().toString()).apply()
        }
        // AnalyticsConfig is created only while its static instance is still null.
        if (AnalyticsConfig.sInstance == null) {
            AnalyticsConfig.sInstance = AnalyticsConfig(mApplication, mAnalyticsConfig)
        }
        FailsafeQueue.Companion.init(mApplication)
        mDefaultPixelGenerator = AnalyticsParams(mApplication)
        // The batcher is registered after the pixel generator is built because it is given that
        // generator.
        EventRegistry.register(EventBatcher(mDefaultPixelGenerator, mAnalyticsConfig.localOnly))
        if (FirebaseRemoteConfig.getInstance().getBoolean("push_firebase_events")) {
            EventRegistry.register(FirebaseEventSender(mApplication, mAnalyticsConfig.localOnly))
        }
        // Written only on the very first init, this timestamp is what daysSinceFirstInit counts
        // from.
        if (PreferenceManager.getDefaultSharedPreferences(mApplication).getLong("first_init_timestamp", 0L) == 0L) {
            PreferenceManager.getDefaultSharedPreferences(mApplication).edit().putLong("first_init_timestamp", System.currentTimeMillis()).apply()
        }
    }
}

private object EmptyStringPredicate : (Any) -> Boolean {
    override fun invoke(value: Any): Boolean = value is String && value.isEmpty()
}
