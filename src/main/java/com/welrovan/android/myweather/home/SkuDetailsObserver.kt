/*
 * Caches the latest product list on the view, where the purchase handler looks up the yearly
 * product.
 */
package com.welrovan.android.myweather.home

import velbelio.awn
import androidx.lifecycle.Observer

private class SkuDetailsObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(list: Any) {
        list as List<awn>
        weatherView.subscriptionProducts = list
    }
}
