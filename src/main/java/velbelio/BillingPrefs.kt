/*
 * Stores boolean flags in the private "billing_pref" SharedPreferences file; keys never written
 * read as false, and writes are applied asynchronously.
 */
package velbelio

import android.content.Context
import android.content.SharedPreferences

class BillingPrefs(context: Context) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("billing_pref", Context.MODE_PRIVATE)

    fun getFlag(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun putBoolean(key: String, newValue: Boolean) {
        prefs.edit().putBoolean(key, newValue).apply()
    }
}
