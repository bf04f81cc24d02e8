package velbelio

import com.welrovan.android.myweather.R

/**
 * Only code in this module can set the flag directly.
 */
data class WeatherAlert internal constructor(
  private val showAlert: Boolean
) : ViewType {
  override val layoutId: Int
    get() = R.layout.view_weather_alert_item

  // An alert item is always shown
  constructor() : this(true)
}
