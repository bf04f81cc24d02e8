/*
 * Vertical all-apps layout with one span per item, a fixed row height from resources and the
 * vertical icon layout; everything else comes from DefaultLayoutConfig.
 */
package velbelio

import android.content.Context
import com.welrovan.android.R

class VerticalLayoutConfig(context: Context) :
        DefaultLayoutConfig(context) {

    override val layoutId: Int = R.layout.all_apps_icon_vertical

    override fun getRowHeight(position: Int): Int {
        return context.resources.getDimensionPixelSize(R.dimen.all_apps_vertical_row_height)
    }

    override fun getSpanSize(position: Int): Int {
        return 1
    }
}
