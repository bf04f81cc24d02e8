/*
 * Hourly weather entry whose row layout is picked by a Remote Config flag each time layoutId is
 * read.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R

class HourlyWeatherItem : WeatherDataBase() {
    override val layoutId: Int
        get() = when (FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()) {
            1 -> R.layout.view_hourly_weather_item_option_1
            // Only options 1 and 2 have variants; any other value gets the default layout.
            2 -> R.layout.view_hourly_weather_item_option_2
            else -> R.layout.view_hourly_weather_item
        }

}
