/*
 * Keeps the current theme as process-wide state: refreshTheme reads a theme index and a bit mask
 * of flags from the preference provider, and later calls use them to pick a style from three
 * parallel arrays or to wrap a context. Index 0 means theming is off, so the styles at index 0 are
 * never applied by wrapContext or applyTheme.
 */
package velbelio

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper

import com.welrovan.android.R

object ThemeHelper {
    var themeIndex = 0
    private var themeEnabled = true
    private var themeFlags = 0
    /**
     * All three arrays are indexed by themeIndex, so the stored value must be 0, 1 or 2 for
     * wrapContext and applyTheme to find a style.
     */
    private val launcherThemes = intArrayOf(
        R.style.LauncherTheme, R.style.LauncherTheme_Dark, R.style.LauncherTheme_Black
    )
    val settingsThemes = intArrayOf(
        R.style.SettingsTheme, R.style.SettingsTheme_Dark, R.style.SettingsTheme_Black
    )
    private val settingsHomeThemes = intArrayOf(
        R.style.SettingsHome, R.style.SettingsHome_Dark, R.style.SettingsHome_Black
    )

    val isThemeEnabled: Boolean
        get() = themeEnabled
    @JvmStatic val isThemeActive: Boolean
        get() = themeEnabled

    fun loadThemeId(e: Context): Int {
        LauncherUtils.getPreferences(e).attachContext(e)
        // Parses the theme name preference as an integer; a non-numeric value throws
        // NumberFormatException.
        return PreferenceHolder.getProvider(e).getThemeName().toInt()
    }

    fun refreshTheme(e: Context) {
        val prefs = PreferenceHolder.getProvider(e)
        themeIndex = prefs.getNameValue().toInt()
        themeEnabled = themeIndex != 0
        themeFlags = prefs.getCountValue()
    }

    fun hasFlag(mask: Int): Boolean {
        // True only when theming is on and at least one bit of mask is set in themeFlags; flags 18
        // with mask 16 gives true, flags 2 with mask 16 gives false.
        return themeEnabled && themeFlags and mask != 0
    }

    fun wrapContext(context: Context, flags: Int): Context {
        return if (hasFlag(flags)) ContextThemeWrapper(
            context, launcherThemes[themeIndex]
        ) else context
    }

    @JvmStatic
    fun applyTheme(activity: Activity) {
        val prefs = LauncherUtils.getPreferences(activity)
        prefs.init(activity)
        refreshTheme(activity)
        if (themeEnabled) {
            activity.setTheme(settingsHomeThemes[themeIndex])
        }
    }
}
