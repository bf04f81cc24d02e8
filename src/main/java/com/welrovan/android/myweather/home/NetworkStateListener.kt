/*
 * On every connectivity change, stops the swipe-to-refresh spinner and shows the no-internet state
 * only while disconnected, so reconnecting hides it again.
 */
package com.welrovan.android.myweather.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import velbelio.SidebarHost
import com.welrovan.android.myweather.R

class NetworkStateListener(private val weatherView: WeatherView) : SidebarHost.NetworkStateListener {
    override fun onNetworkStateChanged(isConnected: Boolean) {
        weatherView.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing = false
        weatherView.setNoInternetVisible(!isConnected)
    }
}
