/*
 * Gathers helpers that read analytics values from default shared preferences and system settings,
 * and that Base64-encode strings.
 */
package velbelio

import android.content.Context
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Base64
import java.util.concurrent.TimeUnit

object AnalyticsUtils {
    @JvmStatic fun getSearchTypeTag(context: Context?): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("partner_type_tag", "")
    }

    fun base64Encode(input: String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the output on one line and NO_PADDING omits the trailing '=' characters.
        val bs = Base64.encode(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
        val sequence: CharSequence = String(bs, Charsets.UTF_8)
        return Regex("=").replace(sequence, "")
    }

    @JvmStatic fun getLauncherMode(context: Context?): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("current_launcher_mode", "just_once")!!
    }

    @JvmStatic fun isFirebaseTestLab(): Boolean {
        // Reads Analytics2.context, so it throws before Analytics2 is initialized.
        return ("true" == Settings.System.getString(Analytics2.context.contentResolver, "firebase.test.lab"))
    }

    @JvmStatic val daysSinceFirstInit: Long get() {
        // A missing timestamp defaults to now, giving 0; toDays truncates, so 47 hours counts as 1
        // day.
        val diff = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(Analytics2.context).getLong("first_init_timestamp", System.currentTimeMillis())
        return TimeUnit.MILLISECONDS.toDays(diff)
    }
}
