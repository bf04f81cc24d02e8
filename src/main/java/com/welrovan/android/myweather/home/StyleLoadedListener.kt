package com.welrovan.android.myweather.home

import com.mapbox.mapboxsdk.maps.Style as MapStyle

/**
 * Does nothing when the style loads. The shared NO_OP_STYLE_LISTENER serves callers that need no
 * action.
 */
internal class StyleLoadedListener : MapStyle.OnStyleLoaded {
    override fun onStyleLoaded(it: MapStyle) {}

    companion object {
        @JvmField val NO_OP_STYLE_LISTENER = StyleLoadedListener()
    }
}
