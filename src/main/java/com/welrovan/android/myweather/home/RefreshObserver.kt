/*
 * Calls resetTimeline on the activity when the observed flag is true; false values are ignored.
 */
package com.welrovan.android.myweather.home

import androidx.lifecycle.Observer

internal class RefreshObserver<T>(private val activity: WeatherRadarActivity) : Observer<Boolean> {
    override fun onChanged(isPaused: Boolean) {
        if (isPaused == true) {
            resetTimeline(activity)
        }
    }
}
