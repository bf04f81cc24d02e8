/*
 * Hands each new list of location forecasts to the navigation drawer, along with the premium
 * status read at that moment.
 */
package com.welrovan.android.myweather.home

import velbelio.LocationForecasts
import androidx.lifecycle.Observer

private class ForecastListObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(forecasts: Any) {
        forecasts as List<LocationForecasts>

        weatherView.navigationDrawerHelper.setAddresses(forecasts, weatherView.premiumStatus.get())
    }
}
