/*
 * Supplies the default all-apps layout values from the theme and user settings. Colors and cell
 * sizes are read once at construction, so setting changes need a new instance. extraPadding,
 * labelMargin and the text color re-read settings on each access. Subclasses may change only
 * layoutId, span size and row height.
 */
package velbelio

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.welrovan.android.R

open class DefaultLayoutConfig(val context: Context) : LayoutConfig {

    final override val backgroundColor: Int = Utilities.getAttrColor(ThemeHelper.wrapContext(context, 4),
                                                                     R.attr.allAppsContainerColor)
    final override val blurColor: Int = Utilities.getAttrColor(ThemeHelper.wrapContext(context, 16),
                                                       R.attr.allAppsContainerColorBlur)

    final override val columnCount: Int = 1

    final override val cellWidth: Int = Utilities.getIconSize(context)

    final override val cellHeight: Int = Utilities.getIconSize(context)

    final override val rowCount = 0

    override val layoutId = R.layout.all_apps_icon

    final override val extraPadding: Int
        get() {
            // Padding equals the icon size only when custom icon size is on and the size is not
            // -1; otherwise it is 0.
            if (Utilities.getSettings(context).isCustomIconSize()) {
                val iconSize = Utilities.getIconSize(context)
                if (iconSize != -1) {
                    return iconSize
                }
            }
            return 0
        }


    final override val labelMargin: Int
        get() {
            if (Utilities.getSettings(context).isCustomIconSize()) {
                val iconSize = Utilities.getIconSize(context)
                if (iconSize != -1) {
                    return Utilities.getScaledSize(context, 10, -1)
                }
            }

            return -1
        }

    final override fun getTextColor(position: Int): Int {
        // Checks run in order and the first match wins, with a custom text color beating
        // everything. For example, position 100 with blur on gives the panel color, and position
        // 30 gives white.
        return when {
            Utilities.getSettings(context).isCustomTextColorEnabled() -> {
                Utilities.getSettings(context).getCustomTextColor()
            }
            ThemeHelper.hasFlag(4) -> Color.WHITE
            position < 128 && ! WallpaperBlur.isEnabled(4) -> Color.WHITE
            position < 50 -> Color.WHITE
            else -> ContextCompat.getColor(context, R.color.quantum_panel_text_color)
        }
    }

    override fun getSpanSize(position: Int): Int {
        // Returns the position unchanged, so position 3 yields span 3.
        return position
    }

    override fun getRowHeight(position: Int): Int {
        return position
    }
}
