package velbelio;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The pixel server's settings, from the TrackingConfig the app starts analytics with: its base URL
 * ("base_url") and the names under which each value is sent (e.g. "affid_key" -> the query name).
 * Values a referrer brought in, kept in preferences, win over the configured ones.
 */
public final class AnalyticsConfig {

    public static AnalyticsConfig sInstance;

    public static TrackingConfig trackingConfig;

    private final Context context;

    public AnalyticsConfig(Context context, TrackingConfig config) {
        this.context = context;
        trackingConfig = config;
    }

    public static String getKey(String name) {
        return trackingConfig.params.get(name);
    }

    public static String getBaseUrl() {
        return getKey("base_url");
    }

    public static String getAppId() {
        return trackingConfig.appId;
    }

    public static String getAffiliateId() {
        return stored("affiliate_id", "affiliate_id");
    }

    public static String getSpectrum() {
        return stored("partner_spectrum", "spectrum");
    }

    public static String getLoggerApiBase() {
        return stored("logger_api_base", "logger_api_base");
    }

    private static String stored(String preference, String configured) {
        return PreferenceManager.getDefaultSharedPreferences(sInstance.context)
                .getString(preference, trackingConfig.params.get(configured));
    }
}
