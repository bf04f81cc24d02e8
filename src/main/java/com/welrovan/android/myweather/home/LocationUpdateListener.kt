/*
 * Handles device location updates for the WeatherView. An unchanged position only triggers a
 * refresh check. A new position records the request time, fetches weather and looks up a city
 * name. If a name is found, it is added to the saved list, the drawer and the header, and
 * locations are synced. The sidebar action is sent even when the location is null.
 */
package com.welrovan.android.myweather.home

import android.location.Location
import velbelio.LocationHelper
import velbelio.SavedLocation
import velbelio.SidebarHost
import velbelio.WeatherUtils

class LocationUpdateListener(private val weatherView: WeatherView) : LocationHelper.LocationListener {
    override fun onLocationChanged2(location: Location?) {
        weatherView.lastLocation = location
        val lastLocation = weatherView.lastLocation
        if (lastLocation != null) {
            // Exact double equality means any tiny move counts as a new position and starts a
            // fetch.
            if (weatherView.latitude == lastLocation.latitude && weatherView.longitude == lastLocation.longitude) {
                weatherView.callRefreshIfDue()
                return
            }
            weatherView.setLastRequestTime(lastLocation.time)

            weatherView.callFetchWeatherFor(lastLocation.latitude, lastLocation.longitude)
            val context = weatherView.context

            val city =
                WeatherUtils.getLocationName(context, lastLocation.latitude, lastLocation.longitude)
            // The location is saved even when no city name was found, so the coordinates are kept
            // with a null city.
            weatherView.saveLocation(
                lastLocation.latitude,
                lastLocation.longitude,
                city
            )
            if (city != null) {
                val address =
                    SavedLocation(lastLocation.latitude, lastLocation.longitude, city)
                weatherView.homeViewModel.addLocation(address)
                weatherView.navigationDrawerHelper.updateAddress(
                    address,
                    weatherView.premiumStatus.get()
                )
                weatherView.showCity(city)
                weatherView.callSyncLocations()
            }
        }

        SidebarHost.sendAction(weatherView.sidebarHost, "lm_app")
    }

    override fun onPermissionDenied() {
        weatherView.hideAccurateLocationAlert()
    }


}
