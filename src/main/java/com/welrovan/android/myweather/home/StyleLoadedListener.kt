/*
 * Style-loaded callback that ignores the loaded style. One shared instance is exposed as the
 * static field NO_OP_STYLE_LISTENER.
 */
package com.welrovan.android.myweather.home

import com.mapbox.mapboxsdk.maps.Style

internal class StyleLoadedListener : Style.OnStyleLoaded {
    override fun onStyleLoaded(it: Style) {}

    companion object {
        @JvmField val NO_OP_STYLE_LISTENER = StyleLoadedListener()
    }
}
