/*
 * A contract for settings storage with one put and one get for each of six value kinds. Subclasses
 * choose where the values are kept, and every get takes a default value as well as its key.
 */
package velbelio

/**
 * Typed key-value settings storage.
 */
abstract class PreferenceStore {
    /**
     * Only the string and string-set kinds take and return null; the number and boolean kinds
     * cannot be null.
     */
    abstract fun putString(key: String, value: String?)
    abstract fun putStringSet(key: String, value: Set<String>?)
    abstract fun putInt(key: String, value: Int)
    abstract fun putLong(key: String, value: Long)
    abstract fun putFloat(key: String, value: Float)
    abstract fun putBoolean(key: String, value: Boolean)
    abstract fun getString(key: String, defaultValue: String?): String?
    abstract fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>?
    abstract fun getInt(key: String, defaultValue: Int): Int
    abstract fun getLong(key: String, defaultValue: Long): Long
    abstract fun getFloat(key: String, defaultValue: Float): Float
    abstract fun getBoolean(key: String, defaultValue: Boolean): Boolean
}
