/*
 * Contract for supplying the layout configuration and item style for a Context.
 */
package velbelio

import android.content.Context

interface Themer {
    fun getWidgetThemer(c: Context): LayoutConfig
    fun getIconThemer(c: Context): ItemStyle
}
