/*
 * Mirrors a Boolean loading flag onto the view: true shows progress and false hides it; any other
 * type throws ClassCastException.
 */
package com.welrovan.android.myweather.home

import androidx.lifecycle.Observer

private class LoadingStateObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(isLoading: Any) {
        isLoading as Boolean
        if (isLoading) {
            weatherView.showProgress()
        } else {
            weatherView.callHideProgress()
        }
    }
}
