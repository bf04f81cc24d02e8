/*
 * A sidebar row with sun and moon times for a place. Its layout is chosen from
 * sidebar_weather_ui_option each time layoutId is read, and option 2 uses the alternate layout.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R

data class SunState(
  @JvmField val sunriseTime: Long,
  @JvmField val sunsetTime: Long,
  @JvmField val moonPhase: Double,
  private val currentTime: Long,
  @JvmField val timeZone: String
) : ViewType {
  override val layoutId: Int
    get() {
      val config = FirebaseRemoteConfig.getInstance()
      return when (config.getLong("sidebar_weather_ui_option").toInt()) {
        2 -> R.layout.view_sun_moon_option_2
        else -> R.layout.view_sun_moon
      }
    }
}
