/*
 * Holds a mutable settings authority string, exposed to Java as a static field.
 */
package velbelio

object SettingsContract {
    @JvmField
    var AUTHORITY = "com.weatherport.android.settings"
}
