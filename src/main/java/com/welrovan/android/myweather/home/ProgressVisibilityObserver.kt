/*
 * Hides the progress container once the billing connection state is Connected; any other state
 * leaves its visibility unchanged, so nothing here shows it again.
 */
package com.welrovan.android.myweather.home

import android.view.View
import android.widget.FrameLayout
import velbelio.BillingRepository
import androidx.lifecycle.Observer
import com.welrovan.android.myweather.R

private class ProgressVisibilityObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(o: Any) {
        if (o as BillingRepository.ConnectionState == BillingRepository.ConnectionState.Connected) {
            weatherView.findViewById<FrameLayout>(R.id.progress_container)
                .visibility = View.GONE
        }
    }
}
