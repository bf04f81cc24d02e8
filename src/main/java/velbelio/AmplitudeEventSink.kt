/*
 * Forwards analytics events to Amplitude. send drops events when running in Firebase Test Lab or
 * when the enable_amplitude remote flag is off, and hands each non-null event to the background
 * executor. There EventLogTask logs the event only if it has a name and the SDK reports itself
 * initialized.
 */
package velbelio

import android.text.TextUtils
import com.amplitude.api.Amplitude
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/*Event sink that forwards analytics events to Amplitude*/

class AmplitudeEventSink : EventSink {

    private val amplitudeDisabled = false

    override fun send(event: AnalyticsEvent?) {
        if (amplitudeDisabled || AnalyticsUtils.isFirebaseTestLab()) {
            return
        }
        if (!FirebaseRemoteConfig.getInstance()
                                 .getBoolean("enable_amplitude")) {
            return
        }
        if (event != null) {
            BackgroundExecutor2.get().execute(EventLogTask(event))
        }
    }

    override fun flush() {

    }

    class EventLogTask(private val event: AnalyticsEvent) :
            Runnable {
        override fun run() {
            val amplitudeProvider = Amplitude.getInstance()
            val mName = event.mName
            val mParams = JSONObject(event.getParams())
            // The timestamp is taken when the task runs, not when send was called, so any executor
            // delay shifts it.
            val mAmplitudeTimestamp = System.currentTimeMillis()
            if (TextUtils.isEmpty(mName) || ! amplitudeProvider.isInitialized()) {
                return
            }
            amplitudeProvider.logEvent(mName, mParams, null, mAmplitudeTimestamp)
        }
    }
}
