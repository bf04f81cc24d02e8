/*
 * Bundles hourly and daily weather with premium and reward state into one list row, its layout
 * chosen from sidebar_weather_ui_option on each read.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R

data class Forecast (@JvmField val hourly: Hourly, @JvmField val daily: Daily, @JvmField val isPremiumUser: Boolean, @JvmField val rewardEarned: Boolean): ViewType {
    override val layoutId: Int
        get() = when (FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()) {
            // Any value other than 1 or 2 falls through to the default layout.
            1 -> R.layout.view_forecast_item_option_1
            2 -> R.layout.view_forecast_item_option_2
            else -> R.layout.view_forecast_item
        }
}
