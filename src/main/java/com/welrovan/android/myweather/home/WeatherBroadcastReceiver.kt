package com.welrovan.android.myweather.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Broadcast receiver that passes received intents to the weather view.
 */
class WeatherBroadcastReceiver(private val weatherView: WeatherView) : BroadcastReceiver() {
    /**
     * All handling is passed to the view, and the receiver itself keeps no state.
     */
    override fun onReceive(context: Context, intent: Intent) {
        weatherView.handleBroadcast(intent)
    }
}
