/*
 * Turns each weather fetch Result into screen updates on the WeatherView by branching on its
 * status. Success stops refreshing and stamps the update time. When data is present, it also
 * settles the city, time zone and saved location before passing the data to onWeatherLoaded. Error
 * shows a server error, hides progress and logs two analytics events. Loading hides the
 * no-internet view and may show progress. The nested runnable scrolls the weather list to its top
 * when it is posted.
 */
package com.welrovan.android.myweather.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.Result
import velbelio.SidebarHost
import velbelio.TimeZoneManager
import velbelio.WeatherInfoResponse
import velbelio.WeatherUtils
import androidx.lifecycle.Observer
import com.welrovan.android.myweather.R

private class FetchResultObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(result: Any) {
        // The cast expects a Result of WeatherInfoResponse, and any other value throws
        // ClassCastException before the status is read.
        result as Result<WeatherInfoResponse>
        when (result.status) {
            Result.Status.SUCCESS -> {
                weatherView.isRefreshing = false
                weatherView.setLastUpdateTime(System.currentTimeMillis())

                val data = result.data
                if (data != null) {
                    // When several locations were involved, the scroll is posted so it runs later
                    // on the main thread. The first location's coordinates and capitalized address
                    // are then saved, and the flag is cleared so later successes skip this block.
                    if (weatherView.hasMultipleLocations()) {
                        val rv = weatherView.findViewById<RecyclerView>(R.id.rv_weather)
                        rv.post(ScrollToTopRunnable())

                        val locations = weatherView.locations
                        if (locations != null) {
                            weatherView.city = WeatherUtils.capitalizeWords(locations.address)
                            weatherView.saveLocation(
                                locations.value[0].toDouble(),
                                locations.value[1].toDouble(),
                                weatherView.city
                            )
                        }
                        weatherView.clearMultipleLocationsFlag()
                    }
                    TimeZoneManager.setTimeZoneId(data.timezone)
                    val city = weatherView.city
                    if (city != null) {
                        weatherView.showCity(city)
                    }
                    weatherView.saveCurrentLocation(
                        data.currently.temperature,
                        data.currently.icon
                    )
                    weatherView.onWeatherLoaded(data)
                }
                SidebarHost.sendAction(weatherView.sidebarHost, "fetch-success")
            }
            // The error path also clears the refresh flag and hides progress, so no spinner is
            // left running; the Result message goes only to analytics as the event_label.
            Result.Status.ERROR -> {
                weatherView.isRefreshing = false
                weatherView.showErrorMessageFor(
                    weatherView.context.getString(R.string.server_error_title),
                    weatherView.context.getString(R.string.server_error_description)
                )
                weatherView.setNoInternetVisibility(View.VISIBLE)
                weatherView.callHideProgress()
                Analytics.log(
                    AnalyticsEvent.AnalyticsEventFactory.create("wentwrong").put(
                        "event_label",
                        result.message
                    )
                )
                Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("fetch-fail"))
            }
            Result.Status.LOADING -> {
                weatherView.setNoInternetVisibility(View.INVISIBLE)
                if (!weatherView.isRefreshing) {
                    weatherView.showProgress()
                }
            }
        }
    }


    internal inner class ScrollToTopRunnable : Runnable {
        override fun run() {
            val rv = weatherView.findViewById<RecyclerView>(R.id.rv_weather)

            rv.smoothScrollToPosition(0)
        }
    }
}
