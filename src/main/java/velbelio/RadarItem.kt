/*
 * A list row with no data of its own that shows the radar layout.
 */
package velbelio

import com.welrovan.android.myweather.R

class RadarItem : ViewType {
  override val layoutId: Int
    get() = R.layout.view_radar
}
