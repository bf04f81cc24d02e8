/*
 * On each call, passes the view's current context to ob.V and returns the result.
 */
package com.welrovan.android.myweather.home

import velbelio.ob

private class ContextSupplier(private val weatherView: WeatherView) : () -> Any? {
    override fun invoke(): Any? {
        return ob.V(weatherView.context)
    }
}
