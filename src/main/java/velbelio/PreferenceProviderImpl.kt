package velbelio

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.lang.reflect.Proxy

/**
 * The launcher's settings over the app's default shared preferences. Only the settings the code
 * reads are written; any other member of PreferenceProvider throws UnsupportedOperationException
 * with its name.
 */
class PreferenceProviderImpl(context: Context) : PreferenceProvider by unwritten() {
    private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun attachContext(context: Context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    override fun init(context: Context) = attachContext(context)

    /** The launcher theme: "0" none, "1" dark, "2" black. */
    override fun getNameValue(): String = prefs.getString(KEY_THEME, "0")!!

    override fun getThemeName(): String = getNameValue()

    /** Which parts the theme covers: a mask of ThemeHelper's flags (4 the drawer, 16 the blur). */
    override fun getCountValue(): Int = prefs.getInt(KEY_THEME_FLAGS, 0)

    /** The drawer lists the apps in one column. */
    val isVerticalLayout: Boolean get() = prefs.getBoolean("pref_vertical_layout", false)

    /** Drawer items on cards. */
    val isCardStyle: Boolean get() = prefs.getBoolean("pref_card_style", false)

    /** The wallpaper blurred behind the launcher's panels (off until the user turns it on). */
    override fun isBlurEnabled(): Boolean = prefs.getBoolean(KEY_BLUR, false)

    /** Which panels are blurred: a mask of WallpaperBlur's flags (4 the drawer). */
    val blurFlags: Int get() = prefs.getInt("pref_blur_flags", 4)

    /** The blur's strength; an eighth of it is the blur radius. */
    val blurStrength: Float get() = prefs.getFloat("pref_blur_strength", 200f)

    /** The blurred wallpaper stays centred instead of following the pages. */
    val isWallpaperCentered: Boolean get() = prefs.getBoolean("pref_wallpaper_centered", false)

    /** App shortcuts: on, the launcher reads the ones the apps declare; off, the platform's. */
    override fun isShortcutsEnabled(): Boolean = prefs.getBoolean("pref_shortcuts", true)

    /** Where the blur can't be had: turned off. */
    override fun resetOptions() {
        prefs.edit().putBoolean(KEY_BLUR, false).apply()
    }

    override fun isReferrerProcessed(): Boolean {
        val processed = prefs.getBoolean("referrer_processed", false)
        if (!processed) prefs.edit().putBoolean("referrer_processed", true).apply()
        return processed
    }

    /** The all-apps cells spring when the list is flung; on unless the user turned it off. */
    fun isSpringAnimationEnabled(): Boolean = prefs.getBoolean("pref_spring_animation", true)

    /** The user set the apps' icon size. */
    fun isCustomIconSize(): Boolean = prefs.getBoolean("pref_custom_icon_size", false)

    /** The drawer's labels in the user's colour. */
    fun isCustomTextColorEnabled(): Boolean = prefs.getBoolean("pref_custom_text_color_enabled", false)

    fun getCustomTextColor(): Int = prefs.getInt("pref_custom_text_color", android.graphics.Color.WHITE)

    /** The notification badges' colour (red unless the user set one). */
    val badgeColor: Int get() = prefs.getInt("pref_badge_color", 0xFFE53935.toInt())

    companion object {
        const val KEY_BLUR = "pref_blur"
        const val KEY_THEME = "pref_theme"
        const val KEY_THEME_FLAGS = "pref_theme_flags"

        private fun unwritten() = Proxy.newProxyInstance(PreferenceProvider::class.java.classLoader,
            arrayOf(PreferenceProvider::class.java)) { _, method, _ ->
            throw UnsupportedOperationException("PreferenceProvider." + method.name + " is not written")
        } as PreferenceProvider
    }
}
