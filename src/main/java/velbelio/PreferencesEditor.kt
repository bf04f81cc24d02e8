/*
 * Implements PreferenceStore on top of an Android SharedPreferences. Each put opens its own
 * editor, writes one key and saves it asynchronously with apply. Each get reads directly from the
 * same preferences and falls back to the caller's default.
 */
package velbelio

import android.content.SharedPreferences

class PreferencesEditor(private val prefs: SharedPreferences) : PreferenceStore() {
    /**
     * apply updates the in-memory values at once and writes to disk later; separate puts are not
     * grouped into one atomic change. For putString and putStringSet, a null value removes the
     * key.
     */
    override fun putString(key: String, value: String?) = with(prefs.edit()) {
        putString(key, value)
        apply()
    }

    override fun putStringSet(key: String, value: Set<String>?) = with(prefs.edit()) {
        putStringSet(key, value)
        apply()
    }

    override fun putInt(key: String, value: Int) = with(prefs.edit()) {
        putInt(key, value)
        apply()
    }

    override fun putLong(key: String, value: Long) = with(prefs.edit()) {
        putLong(key, value)
        apply()
    }

    override fun putFloat(key: String, value: Float) = with(prefs.edit()) {
        putFloat(key, value)
        apply()
    }

    override fun putBoolean(key: String, value: Boolean) = with(prefs.edit()) {
        putBoolean(key, value)
        apply()
    }

    override fun getString(key: String, defaultValue: String?): String? =
        prefs.getString(key, defaultValue)

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        prefs.getStringSet(key, defaultValue)

    override fun getInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)

    override fun getLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)

    override fun getFloat(key: String, defaultValue: Float) = prefs.getFloat(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean) =
        prefs.getBoolean(key, defaultValue)

    /**
     * SharedPreferences keeps registered listeners only weakly, so the caller must hold a strong
     * reference or the listener may stop firing.
     */
    fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)
}
