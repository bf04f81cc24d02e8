/*
 * Keeps the past and future buttons in step with the radar timer's paused flag. When paused, both
 * buttons show the play icon and the active direction's button gets the dark-blue background. The
 * current frame's weather tiles layer is then looked up and set back to the user opacity, and a
 * LayerResetCoroutine is launched in the view model's scope. When running, only the active
 * direction's button shows the pause icon. The active direction is read from getTimerType each
 * time the flag changes.
 */
package com.welrovan.android.myweather.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import androidx.lifecycle.Observer
import velbelio.TimeDirection
import velbelio.WeatherRadarViewModel
import com.welrovan.android.customui.CustomTextViewRobotoMediumFont
import com.welrovan.android.myweather.R

internal class TimerPauseObserver<T>(private val activity: WeatherRadarActivity) : Observer<Boolean> {
    override fun onChanged(isPaused: Boolean) {
        if (isPaused == true) {
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_play, 0, 0, 0)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_play, 0, 0, 0)

            // The highlighted button and the layer to restore both follow the direction read here,
            // not the flag.
            if (getTimerType(activity) == TimeDirection.PAST) {
                activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setBackgroundResource(R.drawable.bg_round_rect_trans_dark_blue)
                activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setBackgroundResource(R.drawable.bg_round_rect_trans_light_black)
                // Past frames are addressed by the step index alone; for example, step 3 gives
                // weather-tiles-layer3. The safe calls yield null when the map, its style or the
                // layer is missing.
                setWeatherLayer( activity,getMapboxMap(activity)?.getStyle()?.getLayer("weather-tiles-layer${getStepIndex(activity)}"))
                // Opacity is held as a percentage and divided by 100 for Mapbox's 0 to 1 raster
                // opacity, so 70 becomes 0.7.
                getWeatherLayer(activity)?.setProperties(PropertyFactory.rasterOpacity(getOpacity(activity) / 100.0f))
            } else {
                activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setBackgroundResource(R.drawable.bg_round_rect_trans_dark_blue)
                activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setBackgroundResource(R.drawable.bg_round_rect_trans_light_black)
                // Future frames come after the past ones, so the index is offset by the step
                // count. With 12 steps, step 3 gives weather-tiles-layer15.
                setWeatherLayer(activity,getMapboxMap(activity)?.getStyle()?.getLayer("weather-tiles-layer${getStepIndex(activity) + getNumberOfSteps(activity)}"))
                getWeatherLayer(activity)?.setProperties(PropertyFactory.rasterOpacity(getOpacity(activity) / 100.0f))
            }
            val vm = getViewModel(activity)
            // The returned Job is stored in vm.job, which replaces the previous handle without
            // cancelling it here. The coroutine is bound to viewModelScope, so it is cancelled
            // when the view model is cleared.
            vm.job = vm.viewModelScope.launch(block = WeatherRadarViewModel.LayerResetCoroutine(vm, null))
            // Returning here keeps the running-state icon updates below from overwriting the play
            // icons.
            return
        }

        // Running state: the active direction's button shows pause and the dark-blue background,
        // while the other shows play on the light background.
        if (getTimerType(activity) == TimeDirection.PAST) {
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_pause, 0, 0, 0)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_play, 0, 0, 0)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setBackgroundResource(R.drawable.bg_round_rect_trans_dark_blue)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setBackgroundResource(R.drawable.bg_round_rect_trans_light_black)
        } else {
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_play, 0, 0, 0)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_pause, 0, 0, 0)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_future).setBackgroundResource(R.drawable.bg_round_rect_trans_dark_blue)
            activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.tv_past).setBackgroundResource(R.drawable.bg_round_rect_trans_light_black)
        }
    }
}
