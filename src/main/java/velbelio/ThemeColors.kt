package velbelio

import android.graphics.Color

/** Colours of the browser's light and dark themes. */
object ThemeColors {
    @JvmStatic
    fun getHintColor(darkTheme: Boolean): Int = if (darkTheme) Color.parseColor("#99FFFFFF") else Color.parseColor("#8A000000")
}
