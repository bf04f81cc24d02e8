/*
 * Converts the observed flag into a time direction, true to PAST and false to FUTURE, and passes
 * it to setTimerType along with true.
 */
package com.welrovan.android.myweather.home

import androidx.lifecycle.Observer
import velbelio.TimeDirection

internal class PastModeObserver<T>(private val activity: WeatherRadarActivity) : Observer<Boolean> {
    override fun onChanged(isPast: Boolean) {
        setTimerType(activity,
            if (isPast == true) TimeDirection.PAST else TimeDirection.FUTURE,
            true
        )
    }
}
