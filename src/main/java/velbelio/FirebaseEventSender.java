/*
 * Forwards each event's own params to Firebase Analytics as a string Bundle under the event's
 * name. The constructor sets the Firebase user id from the unique_user_id preference and turns
 * collection on. send skips local-only and Test Lab runs, empty values and a fixed set of device
 * keys, and flush does nothing.
 */
package velbelio;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public final class FirebaseEventSender implements EventSink {
    private final Context mContext;

    private final boolean localOnly;

    public FirebaseEventSender(Context context, boolean localOnly){
        mContext = context;
        this.localOnly = localOnly;

        // Set unique user id.
        FirebaseAnalytics.getInstance(mContext).setUserId(PreferenceManager.getDefaultSharedPreferences(mContext).getString("unique_user_id", ""));
        FirebaseAnalytics.getInstance(mContext).setAnalyticsCollectionEnabled(true);

    }

    @Override
    public void send(AnalyticsEvent event) {

        // Checked on each call, so in either case nothing is logged, though the constructor has
        // already set the user id.
        if (localOnly || AnalyticsUtils.isFirebaseTestLab()) {
            return;
        }

        FirebaseAnalytics firebaseAnalytics =
                FirebaseAnalytics.getInstance(mContext);

        String eventName = event.mName;
        Map<String,Object> params = event.getParams();

        Bundle firebaseBundle;
        firebaseBundle = new Bundle();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // A null value stays null, so the empty check below skips it.
            String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            if ("spectrum".equals(key) ||
                    "os_ver".equals(key) ||
                    "app_ver".equals(key) ||
                    "api_level".equals(key) ||
                    "os".equals(key) ||
                    "brand".equals(key) ||
                    "model".equals(key) ||
                    "app_vern".equals(key) ||
                    "store_id".equals(key) ||
                    "network".equals(key)) {
                // These params are not sent to Firebase.
                continue;
            }

            // Every forwarded value is a string, e.g. an Integer 3 arrives as "3".
            firebaseBundle.putString(key, value);

        }
        firebaseAnalytics.logEvent(eventName,firebaseBundle);

    }

    @Override
    public void flush() {

    }

}
