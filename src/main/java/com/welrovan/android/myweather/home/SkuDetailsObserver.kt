package com.welrovan.android.myweather.home

import velbelio.awn
import velbelio.nl

private class SkuDetailsObserver(private val weatherView: WeatherView) : nl<Any> {
    override fun onChanged(list: Any) {
        list as List<awn>
        // Kept for PurchaseResponseObserver, which returns early while this list is null or empty.
        weatherView.subscriptionProducts = list
    }
}
