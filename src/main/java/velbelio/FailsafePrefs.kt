/*
 * Opens the private preferences file file_safe_pref once, when an instance is constructed.
 */
package velbelio

import android.content.Context
import android.content.SharedPreferences

class FailsafePrefs internal constructor(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("file_safe_pref", Context.MODE_PRIVATE)
}
