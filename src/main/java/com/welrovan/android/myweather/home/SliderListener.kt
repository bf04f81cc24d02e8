/*
 * Slider touch listener whose start-tracking and stop-tracking callbacks both do nothing.
 */
package com.welrovan.android.myweather.home

import com.google.android.material.slider.Slider

internal class SliderListener : Slider.OnSliderTouchListener {
    override fun onStartTrackingTouch(slider: Slider) {}
    override fun onStopTrackingTouch(slider: Slider) {}
}
