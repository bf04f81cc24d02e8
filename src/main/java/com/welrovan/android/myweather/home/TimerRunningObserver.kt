/*
 * Advances the radar animation by one frame each time the observed flag fires, treating true as
 * past and false as future. Each frame hides the current layer and shows that frame's time in
 * tv_timer. It then increments the step index, shows the next layer at the user opacity and
 * updates the timeline progress. The step index is shared through the activity, so each call
 * depends on the value left by the previous one.
 */
package com.welrovan.android.myweather.home

import androidx.lifecycle.Observer
import com.welrovan.android.customui.CustomTextViewLatoRegularFont
import com.welrovan.android.myweather.R

internal class TimerRunningObserver<T>(private val activity: WeatherRadarActivity) : Observer<Boolean> {
    override fun onChanged(isPast: Boolean) {
        if (isPast == true) {
            setLayerOpacity(activity,"weather-tiles-layer${getStepIndex(activity)}", 0.0f)
            activity.findViewById<CustomTextViewLatoRegularFont>(R.id.tv_timer).text = formatTimestamp(
                getPastTimestamps(activity)[getStepIndex(activity)].toLong()*1000)
            // The layer for the new index is looked up and made visible only after this increment,
            // so the hidden and shown layers differ by one step.
            setStepIndex(activity, getStepIndex(activity) + 1)

            setWeatherLayer(activity,
                getMapboxMap(activity)?.getStyle()?.getLayer("weather-tiles-layer${getStepIndex(activity)}")
            )
            setLayerOpacity(activity,"weather-tiles-layer${getStepIndex(activity)}", getOpacity(activity) / 100.0f)
        } else {
            // Future layers are offset by getNumberOfSteps. With 12 steps at step 2, this hides
            // weather-tiles-layer14 and then shows weather-tiles-layer15.
            setLayerOpacity(activity,"weather-tiles-layer${getStepIndex(activity) + getNumberOfSteps(activity)}", 0.0f)
            activity.findViewById<CustomTextViewLatoRegularFont>(R.id.tv_timer).text = formatTimestamp(
                getFutureTimestamps(activity)[getStepIndex(activity)].toLong()*1000)
            setStepIndex(activity, getStepIndex(activity) + 1)

            setWeatherLayer(activity,
                getMapboxMap(activity)?.getStyle()?.getLayer("weather-tiles-layer${getStepIndex(activity) + getNumberOfSteps(activity)}")
            )
            setLayerOpacity(activity,"weather-tiles-layer${getStepIndex(activity) + getNumberOfSteps(activity)}", getOpacity(activity) / 100.0f)
        }

        updateTimelineProgress(activity)
    }
}
