package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/*Event sink that forwards analytics events to Amplitude*/

class AmplitudeEventSink : EventSink {

    private val amplitudeDisabled = false

    override fun logEvent(event: AnalyticsEvent?) {
        // The remote flag is checked on every event, not once at setup.
        if (amplitudeDisabled || isFirebaseTestLab) {
            return
        }
        if (!FirebaseRemoteConfig.getInstance()
                                 .getBoolean("enable_amplitude")) {
            return
        }
        if (event != null) {
            // Events are sent on the background executor, and the timestamp is taken when the task
            // runs, not when the event was logged.
            BackgroundExecutor.get().execute(EventLogTask(event))
        }
    }

    /**
     * This sink keeps no buffer, so there is nothing to flush.
     */
    override fun flush() {

    }

    class EventLogTask(private val event: AnalyticsEvent) :
            Runnable {
        override fun run() {
            val amplitudeProvider = auz.BQ()
            val mName = event.mName
            val mParams = JSONObject(event.getParamMap())
            val mAmplitudeTimestamp = System.currentTimeMillis()
            if (avj.da(mName) || ! amplitudeProvider.BU()) {
                return
            }
            amplitudeProvider.a(mName, mParams, null, mAmplitudeTimestamp)
        }
    }
}
