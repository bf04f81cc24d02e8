/*
 * Turns a URL-encoded install-referrer query string into an analytics event and saves
 * referrer-derived values in app preferences along the way. The referrer is decoded and parsed
 * into a map of key to value lists, and click and install-begin times are added. Source, user id,
 * affiliate, logger base, spectrum and app id are then either saved from the map or filled in from
 * AnalyticsConfig defaults, and saveReferrer stores a referrer string. Finally every map value is
 * copied into the event and screen and device fields are appended. All preference writes happen
 * before the event is returned.
 */
package velbelio

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.UnsupportedEncodingException
import java.util.HashMap
import java.util.UUID

class AnalyticsEventBuilder {
    companion object Builder {
        /**
         * referrerParams arrives still encoded. It is decoded only for parsing, and that encoded
         * form is what saveReferrer stores for non-organic installs.
         */
        @Throws(UnsupportedEncodingException::class)
        fun buildInstallEvent(
            context: Context, event: String?, referrerParams: String,
            referrerClickTime: String, installBeginTime: String
        ): AnalyticsEvent {
            val ae: AnalyticsEvent = AnalyticsEvent.create(event)
            val params: MutableMap<String, List<String>> =
                LauncherUtils.parseParams(Uri.decode(referrerParams))
            // Both times go in as single-element lists. They overwrite any same-named referrer key
            // and later reach the event like any other param.
            params.put("refc_t", listOf(referrerClickTime))
            params.put("inst_t", listOf(installBeginTime))
            // Only the first utm_source value is saved as source. A key with an empty list writes
            // nothing.
            if (params.containsKey("utm_source")) {
                val values: List<String>?
                if ((params["utm_source"].also {
                        values = it
                    }) != null && values!!.size > 0
                ) {
                    AppPreferences.getInstance().preferences.putString(
                        "source",
                        values!!.get(0)
                    )
                }
            }
            // A user id carried in the referrer is reused. Otherwise a random UUID is generated,
            // and either way it is saved under user_analytics_uuid.
            val userIdKey = AnalyticsConfig.getKey("user_id_key")
            val userId: String
            if (params.containsKey(userIdKey)) {
                userId = params[userIdKey]!!.get(0)
            } else {
                userId = UUID.randomUUID().toString()
            }
            AppPreferences.getInstance().preferences.putString("user_analytics_uuid", userId)
            // Removing the id here keeps it out of the event and out of the rebuilt organic
            // referrer. The raw referrer saved for non-organic installs still contains it.
            params.remove(userIdKey)
            // An install is organic only when utm_medium has exactly one value equal to organic.
            // That case flags the event and saves a rebuilt referrer. A missing key, several
            // values or any other value saves the raw string.
            if (params.containsKey("utm_medium")) {
                val utmMedium = params["utm_medium"]
                if (utmMedium!!.size == 1) {
                    if (StringUtils.equals("organic", utmMedium.get(0))) {
                        ae.put("isOrganicInstall", 1)
                        this.saveReferrer(referrerParams, params, true)
                    } else {
                        this.saveReferrer(referrerParams, params, false)
                    }
                } else {
                    this.saveReferrer(referrerParams, params, false)
                }
            } else {
                this.saveReferrer(referrerParams, params, false)
            }
            // For affiliate, logger base and spectrum, a value from the referrer is saved to
            // preferences. A missing key is filled with the configured default, so the event still
            // carries it, but the default is not saved.
            val affidKey = AnalyticsConfig.getKey("affid_key")
            if (params.containsKey(affidKey)) {
                AppPreferences.getInstance().preferences
                    .putString("affiliate_id", params[affidKey]!!.get(0))
            } else {
                params.put(affidKey!!, listOf(AnalyticsConfig.getAffiliateId()))
            }
            val loggerApiKey = AnalyticsConfig.getKey("logger_api_key")
            if (params.containsKey(loggerApiKey)) {
                AppPreferences.getInstance().preferences
                    .putString("logger_api_base", params[loggerApiKey]!!.get(0))
            } else {
                params.put(loggerApiKey!!, listOf(AnalyticsConfig.getLoggerApiBase()))
            }

            val spectrumKey = AnalyticsConfig.getKey("spectrum_key")
            if (params.containsKey(spectrumKey)) {
                val spectrum = params[spectrumKey]!!.get(0)
                AppPreferences.getInstance().preferences.putString("partner_spectrum", spectrum)
            } else {
                params.put(spectrumKey!!, listOf(AnalyticsConfig.getSpectrum()))
            }

            // The configured app id replaces a missing value or one whose first entry is empty.
            // Only a non-empty referrer value is saved.
            val appIdKey = AnalyticsConfig.getKey("appid_key")
            if (!params.containsKey(appIdKey) || TextUtils.isEmpty(params[appIdKey]!!.get(0))) {
                params.put(appIdKey!!, listOf(AnalyticsConfig.getAppId()))
            } else {
                val appId = params[appIdKey]!!.get(0)
                AppPreferences.getInstance().preferences.putString("appid_key", appId)
            }

            Analytics.prepare()
            // Each value of a multi-valued key is put separately under the same key. For example,
            // utm_term=a&utm_term=b gives two puts for utm_term.
            for (param in params.entries) {
                for (value in param.value) {
                    ae.put(param.key, value)
                }
            }

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            val size = LauncherUtils.getDisplaySize(context)
            wm.defaultDisplay.getMetrics(dm)
            // screensize is width, then "x", then height. For example, 1080 by 2340 gives
            // "1080x2340".
            ae.put("s_height", size.height).put(
                "s_width", size.width
            ).put("screensize", size.width.toString() + "x" + size.height)
                .put("px_density", dm.densityDpi).put(
                    "px_ratio",
                    dm.density
                )
            val deviceEvent = ae.put("model", Build.MODEL)
                .put("brand", Build.BRAND).put(
                    "os",
                    "android"
                )
            deviceEvent.put("network", Analytics2.networkType)
            return ae
        }

        /**
         * In the organic case, a query is rebuilt from the first value of each param, with the
         * affiliate key forced to the configured id. An empty or null map stores nothing. Entry
         * order follows the HashMap and is not fixed.
         */
        private fun saveReferrer(
            referrerParams: String,
            params: Map<String, List<String>>?,
            organic: Boolean
        ) {
            if (organic) {
                if (params == null || params.isEmpty()) {
                    return
                }
                val finalParams: MutableMap<String, List<String>> = HashMap(params)
                val affIdKey = AnalyticsConfig.getKey("affid_key")
                finalParams.put(affIdKey!!, listOf(AnalyticsConfig.getAffiliateId()))

                val builder = Uri.Builder()
                for (pair in finalParams.entries) {
                    builder.appendQueryParameter(pair.key, pair.value.get(0))
                }
                val uri = builder.build()
                val referrer = uri.toString()
                AppPreferences.getInstance().preferences.putString(
                    "app_referrer_string",
                    referrer.replace("\\?".toRegex(), "")
                )
            } else {
                AppPreferences.getInstance().preferences
                    .putString("app_referrer_string", referrerParams)
            }
        }
    }
}
