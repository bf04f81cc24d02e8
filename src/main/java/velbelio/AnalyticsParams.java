/*
 * Assembles the query parameters attached to analytics hits and turns an event into a full GET
 * URL. A read-only snapshot of fixed parameters is built from remote config, AnalyticsConfig and
 * shared preferences in the constructor and whenever buildDefaultParams runs again. collectParams
 * layers device fields, that snapshot and A/B values into a fresh map on each call, and buildUrl
 * adds the event's params and then the remote-config extras. The advertising id is looked up on a
 * background thread and joins the parameters only once that lookup has stored it.
 */
package velbelio;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AnalyticsParams {

    private Map<String, Object> defaultParams;
    private Context mContext;
    /**
     * Static, so every instance queues its advertising-id lookup on the same single worker thread,
     * one lookup at a time.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Written by the worker thread and read by collectParams on other threads, so volatile makes
     * the stored id visible; it stays null while the lookup is pending, fails or never runs.
     */
    private volatile String advertisingId;

    public AnalyticsParams(Context context) {
        mContext = context;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The lookup blocks, so it runs off the calling thread, and only when the sync_p remote
        // flag is true.
        if (remoteConfig.getBoolean(SYNC_P)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(context);

                        if (advertisingIdInfo != null) {
                            advertisingId = advertisingIdInfo.getId();
                        }
                    } catch (Exception e) {
                        // The advertising id is optional and stays unset
                    }
                }
            });
        }

        buildDefaultParams();
    }

    private static final String LOG_ID_REMOTE_CONFIG_KEY = "analytics_log_id";
    private static final String EVT_ID_REMOTE_CONFIG_KEY = "analytics_evtid";
    private static final String EXTENSION_REMOTE_CONFIG_KEY = "analytics_extension";

    private static final String EVT_ID_PARTNER_ONE_REMOTE_CONFIG_KEY = "partner_one_analytics_evtid";

    private static final String SYNC_P = "sync_p";

    /**
     * Builds the default set of params that will be present in every event
     */
    public void buildDefaultParams() {
        // The double-brace block is an anonymous HashMap subclass that can use this instance's
        // remoteConfig and mContext. If AnalyticsConfig.getKey returns null, the entry is stored
        // under a null key, which buildUrl skips.
        defaultParams = Collections.unmodifiableMap(new HashMap<String, Object>() {
            {
                put(AnalyticsConfig.getKey("log_id_key"), remoteConfig.getString(LOG_ID_REMOTE_CONFIG_KEY));

                String evtidKeyRemoteConfig = EVT_ID_REMOTE_CONFIG_KEY;

                // Only partner_one switches the event id to its own remote config key; an empty or
                // any other partner keeps analytics_evtid.
                if (!TextUtils.isEmpty(AnalyticsConfig.trackingConfig.partner)) {
                    switch (AnalyticsConfig.trackingConfig.partner) {
                        case "partner_one":
                            evtidKeyRemoteConfig = EVT_ID_PARTNER_ONE_REMOTE_CONFIG_KEY;
                            break;
                    }
                }

                put(AnalyticsConfig.getKey("evt_id_key"), FirebaseRemoteConfig.getInstance().getString(evtidKeyRemoteConfig));
                put(AnalyticsConfig.getKey("extension_key"), remoteConfig.getString(EXTENSION_REMOTE_CONFIG_KEY));
                put(AnalyticsConfig.getKey("affid_key"), AnalyticsConfig.getAffiliateId());
                // The user id is added only when the stored value is non-empty, while the entries
                // below are gated on their key name and can carry an empty value.
                if (!TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(mContext).getString("unique_user_id", ""))) {
                    put(AnalyticsConfig.getKey("user_id_key"), PreferenceManager.getDefaultSharedPreferences(mContext).getString("unique_user_id", ""));
                }
                if (!TextUtils.isEmpty(AnalyticsConfig.getKey("spectrum_key"))) {
                    put(AnalyticsConfig.getKey("spectrum_key"), AnalyticsConfig.getSpectrum());
                }

                if (!TextUtils.isEmpty(AnalyticsConfig.getKey("uuid_key"))) {
                    put(AnalyticsConfig.getKey("uuid_key"), PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_analytics_uuid", ""));
                }

                if (!TextUtils.isEmpty(AnalyticsConfig.getKey("type_tag_key"))) {
                    put(AnalyticsConfig.getKey("type_tag_key"), PreferenceManager.getDefaultSharedPreferences(mContext).getString("partner_type_tag", ""));
                }

                if (!TextUtils.isEmpty(AnalyticsConfig.getKey("appid_key"))) {
                    put(AnalyticsConfig.getKey("appid_key"), PreferenceManager.getDefaultSharedPreferences(mContext).getString("appid_key", AnalyticsConfig.getAppId()));
                }

                if (!TextUtils.isEmpty(AnalyticsConfig.getKey("store_id_key"))) {
                    put(AnalyticsConfig.getKey("store_id_key"), mContext.getPackageName());
                }

            }
        });
    }

    /**
     * Returns the set of all params to be sent for an event. This includes the default ones.
     */
    public Map<String, Object> collectParams() {
        // A new map on each call, so buildUrl can add event params without touching the shared
        // snapshot.
        Map<String, Object> params = new HashMap<>();
        String valueKey = AnalyticsConfig.getKey("value_key");
        if (valueKey != null) {
            params.put(valueKey, "1");
        }
        String hfewKey = AnalyticsConfig.getKey("hfew_key");
        if (hfewKey != null) {
            params.put(hfewKey, PreferenceManager.getDefaultSharedPreferences(Analytics2.getContext()).getString("unique_device_id", ""));
        }

        params.put("days", String.valueOf(AnalyticsUtils.getDaysSinceFirstInit()));
        params.put("app_ver", String.valueOf(Analytics2.getVersionCode()));
        params.put("app_vern", Analytics2.getAppVersionName());
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", Build.MODEL);
        params.put("os", "android");
        if (TextUtils.isEmpty(Build.BRAND)) {
            params.put("brand", Build.MANUFACTURER);
        } else {
            params.put("brand", Build.BRAND);
        }
        params.put("network", Analytics2.getNetworkType());
        params.put("launcher_mode", AnalyticsUtils.getLauncherMode(Analytics2.getContext()));
        params.put("premium_mode", Analytics2.isOptedOut());

        if (advertisingId != null) {
            params.put("advrt_id", advertisingId);
        }

        // Default parameters
        params.putAll(defaultParams);

        // A/B test parameter
        addAbTestParams(params);

        // On equal keys the later put wins: the default snapshot overrides the device fields
        // above, and the five A/B values override both.
        return params;
    }

    /**
     * Builds the full analytics URL for an event
     */
    public String buildUrl(AnalyticsEvent event) {
        // Event params go in last, so an event can override any collected value, e.g. its own
        // premium_mode replaces the computed one.
        Map<String, Object> params = collectParams();
        if (event != null) {
            params.putAll(event.getParams());
        }

        Uri.Builder uriBuilder = Uri.parse(AnalyticsConfig.getBaseUrl()).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }

        // Remote-config extras are appended rather than merged, so a key already present shows up
        // twice in the query, e.g. os=android&os=x.
        for (Map.Entry<String, String> entry : getConfigParams().entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return uriBuilder.toString();
    }

    /**
     * Fetch and format parameters defined in firebase remote config to be used in analytics logging
     *
     * @return map of parameters
     */
    private Map<String, String> getConfigParams() {
        String rawParams = remoteConfig.getString("analytics_default_params");

        if (TextUtils.isEmpty(rawParams)) {
            return Collections.emptyMap();
        }

        StringTokenizer tokenizer = new StringTokenizer(rawParams, "&");

        Map<String, String> configParams = new HashMap<>();
        while (tokenizer.hasMoreTokens()) {
            // Only tokens that split into exactly two parts are kept. For a=1&b&c=2=3&d= only a=1
            // survives: b has one part, c=2=3 has three, and split drops the trailing empty part
            // of d=.
            String[] pairs = tokenizer.nextToken().split("=");

            if (pairs.length != 2) {
                continue;
            }

            configParams.put(pairs[0], pairs[1]);
        }

        return configParams;
    }

    /**
     * Static, so any map can get the five A/B keys, and existing values under those keys are
     * overwritten.
     */
    public static void addAbTestParams(Map<String, Object> params) {
        params.put("ABExp1", FirebaseRemoteConfig.getInstance().getString("ABExp1"));
        params.put("ABExp2", FirebaseRemoteConfig.getInstance().getString("ABExp2"));
        params.put("ABExp3", FirebaseRemoteConfig.getInstance().getString("ABExp3"));
        params.put("ABExp4", FirebaseRemoteConfig.getInstance().getString("ABExp4"));
        params.put("ABExp5", FirebaseRemoteConfig.getInstance().getString("ABExp5"));
    }

}
