/*
 * Starts Amplitude only when the enable_amplitude remote flag is on. init sets up the SDK with the
 * API key from remote config and applies the stored user id, then fills user properties on the
 * background executor. Only after that does it register the event sink, so with the flag off no
 * sink exists at all. Once registered, the sink still re-checks the flag on every send.
 */
package velbelio

import android.content.Context
import com.amplitude.api.Amplitude
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object AmplitudeSetup {

    @JvmStatic
    fun init(context: Context) {
        if (! FirebaseRemoteConfig.getInstance()
                                  .getBoolean("enable_amplitude")) {
            return
        }
        val amplitudeProvider = Amplitude.getInstance()
        val apiKey = FirebaseRemoteConfig.getInstance().getString("amplitude_api_key")
        amplitudeProvider.initialize(context, apiKey)
        val amplitudeProviderInstance = Amplitude.getInstance()
        val prefs = AppPreferences.getInstance()
        val userId = prefs.preferences.getString("unique_user_id", "")
        if (amplitudeProviderInstance.isInitialized()) {
            amplitudeProviderInstance.setUserId(userId)
        }
        BackgroundExecutor2.get().submit(UserPropertiesTask(context))
        EventRegistry.register(AmplitudeEventSink())
    }

    class UserPropertiesTask(private val context: Context) : Runnable {

        override fun run() {
            val locale = Locale.getDefault()
            val sdf = SimpleDateFormat("yyyy-MM-dd", locale)
            val preferences = AppPreferences.getInstance()
            val installTime = preferences.preferences.getLong("app_install_time", 0L)
            // A missing install time (0) formats as the epoch day in the device's default time
            // zone.
            val installDate = sdf.format(Date(installTime))
            val userProperties = JSONObject()
            userProperties.put("install_date", installDate)
            userProperties.put("version_name", "3.0.5")
            userProperties.put("version_code", 116)
            // Screen size is sent as width x height, so 1080 and 2340 give "1080x2340".
            val displaySize = LauncherUtils.getDisplaySize(context)
            userProperties.put("screen_size", "${displaySize.width}x${displaySize.height}")
            Amplitude.getInstance().setUserProperties(userProperties)
        }
    }
}
