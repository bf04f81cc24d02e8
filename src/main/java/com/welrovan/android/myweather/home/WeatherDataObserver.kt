/*
 * Applies a geocoding Result to the WeatherView. On success with a "lat,lng" string, it parses the
 * coordinates, fetches weather and saves, lists and shows the place under a capitalized city name.
 * A missing string is logged to analytics instead. On error with location services off, it hides
 * the accurate-location alert and puts a location permission row at the top of the list.
 */
package com.welrovan.android.myweather.home

import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.GeoCodeResponse
import velbelio.LocationPermissionItem
import velbelio.Result
import velbelio.SavedLocation
import velbelio.WeatherUtils
import androidx.lifecycle.Observer
import java.util.Locale

private class WeatherDataObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(result: Any) {
        result as Result<GeoCodeResponse>
        if (result.status == Result.Status.SUCCESS) {
            val data = result.data
            if (data != null) {
                val latLngString = data.geoLocation.latLng
                if (latLngString != null) {
                    // For example, "51.5,-0.12" gives latitude 51.5 and longitude -0.12; any
                    // further parts are ignored.
                    val latLng = latLngString.split(",")
                    val latitude = latLng[0].toDouble()
                    val longitude = latLng[1].toDouble()
                    var city = ""
                    val cityName = data.geoLocation.city
                    if (cityName != null) {
                        city = WeatherUtils.capitalizeWords(cityName)
                    }
                    weatherView.callFetchWeatherFor(latitude, longitude)
                    if (city.isEmpty()) {
                        // With no city name, the label becomes the coordinates at two decimals.
                        // The US locale keeps the decimal separator a dot, so it never clashes
                        // with the comma: 51.5074,-0.1278 becomes "51.51,-0.13".
                        city = String.format(Locale.US, "%.2f,%.2f", latitude, longitude)
                    }
                    weatherView.saveLocation(latitude, longitude, city)
                    val savedLocation = SavedLocation(latitude, longitude, city)
                    weatherView.homeViewModel.addLocation(savedLocation)
                    weatherView.navigationDrawerHelper.updateAddress(savedLocation, weatherView.premiumStatus.get())
                    weatherView.showCity(city)
                }
                if (data.geoLocation.latLng == null) {
                    Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("null_latlong_string"))
                }
            }

        } else if (result.status == Result.Status.ERROR) {
            if (!weatherView.locationTracker?.isLocationEnabled!!) {
                weatherView.hideAccurateLocationAlert()
                val adapter = weatherView.weatherItemAdapter
                // The row is inserted only when the list is empty or its first item is not already
                // a LocationPermissionItem, so repeated errors do not stack duplicates.
                if (adapter.items.isEmpty() || adapter.items[0] !is LocationPermissionItem) {
                    adapter.items.add(0, LocationPermissionItem())
                    adapter.notifyItemInserted(0)
                }
            }
        }
    }
}
