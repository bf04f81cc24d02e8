/*
 * Reports whether the is_daily_wallpaper preference is set, treating an unset value as off.
 */
package velbelio

object DailyWallpaperSettings {

    @JvmStatic
    fun isEnabled() : Boolean {
        val sharedPreferenceUtils = AppPreferences.getInstance()
        return sharedPreferenceUtils.preferences.getBoolean("is_daily_wallpaper", false)
    }

}
