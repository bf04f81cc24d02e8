/*
 * Dagger singleton component that injects dependencies into the location search activity and the
 * weather view.
 */
package velbelio

import com.welrovan.android.myweather.home.WeatherView
import com.welrovan.android.myweather.search.LocationSearchActivity
import javax.inject.Singleton

@Singleton
interface WeatherComponent {
    fun inject(activity: LocationSearchActivity)
    fun inject(weatherView: WeatherView)
}
