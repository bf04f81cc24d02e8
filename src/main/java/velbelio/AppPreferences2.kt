/*
 * Wraps a context's default shared preferences with typed put and get helpers, and each put
 * commits asynchronously through apply. Doubles are stored as strings and parsed back by
 * getDouble, so a double key must be read with getDouble, not the platform's float or long
 * getters.
 */
package velbelio

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class AppPreferences2 private constructor(context: Context) {
    private val preferences: SharedPreferences

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun putDouble(key: String, value: Double) {
        val editor = preferences.edit()
        editor.putString(key, value.toString())
        editor.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getString(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getDouble(key: String): Double {
        val value = preferences.getString(key, "0.0")
        return if (value == null || value.isEmpty()) 0.0 else value.toDouble()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    companion object {
        fun fromContext(context: Context): AppPreferences2 {
            return AppPreferences2(context)
        }
    }
}
