/*
 * Forwards each event, by name and with its own params, to AppsFlyer on a worker thread. Nothing
 * is sent under Firebase Test Lab or when the enable_appsflyer_event remote flag is off, and flush
 * does nothing.
 */
package velbelio;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppsFlyerSender implements EventSink {

    private Executor executor;
    private Context mContext;

    public AppsFlyerSender(Context context) {
        mContext = context;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void send(AnalyticsEvent event) {
        if (AnalyticsUtils.isFirebaseTestLab()) {
            return;
        }

        if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_appsflyer_event")) {
            return;
        }

        // Each sender has one thread, which keeps its events in submission order while the caller
        // returns at once.
        executor.execute(() -> { logToAppsFlyer(event); });
    }

    private void logToAppsFlyer(AnalyticsEvent event) {
        Map<String,Object> params = event.getParams();
        String eventName = event.mName;
        //Calling AppsFlyer
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, params);
    }

    @Override
    public void flush() {
    }
}
