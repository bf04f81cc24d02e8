/*
 * Chooses the layout configuration and the item style from two preferences, caching each and
 * building a new one only when none exists yet or the cached one's type no longer matches the
 * preference.
 */
package velbelio

import android.content.Context

class DefaultThemer : Themer {
    private var primaryThemer: LayoutConfig? = null
    private var secondaryThemer: ItemStyle? = null
    override fun getWidgetThemer(c: Context): LayoutConfig {
        val flag = LauncherUtils.getPreferences(c).isVerticalLayout
        if (primaryThemer == null || flag && primaryThemer !is VerticalLayoutConfig
            || !flag && primaryThemer is VerticalLayoutConfig
        ) {
            primaryThemer = if (flag) VerticalLayoutConfig(c) else DefaultLayoutConfig(c)
        }
        return primaryThemer!!
    }

    override fun getIconThemer(c: Context): ItemStyle {
        val flag = LauncherUtils.getPreferences(c).isCardStyle
        // Recreates when the flag is set but the cache is not a CardItemStyle, or the flag is
        // clear but the cache is not a DefaultItemStyle; otherwise the same instance is returned
        // on every call.
        if (secondaryThemer == null || flag && secondaryThemer !is CardItemStyle
            || !flag && secondaryThemer !is DefaultItemStyle
        ) {
            secondaryThemer = if (flag) CardItemStyle() else DefaultItemStyle()
        }
        return secondaryThemer!!
    }
}
