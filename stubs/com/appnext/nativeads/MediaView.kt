// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.nativeads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Where a native ad's media plays. No video is played here: the view shows a plain colour while it
 * holds an ad, and keeps whether it is playing, muted and clickable. With auto-play on, it starts
 * playing when it is given an ad.
 */
class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isPlaying = false
        private set
    var isMuted = false
        private set
    private var autoPlay = false
    private var ad: NativeAd? = null

    fun setAutoPLay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setMute(mute: Boolean) {
        isMuted = mute
    }

    fun setClickEnabled(enabled: Boolean) {
        isClickable = enabled
    }

    internal fun show(nativeAd: NativeAd) {
        ad = nativeAd
        setBackgroundColor(Color.DKGRAY)
        contentDescription = nativeAd.adTitle
        if (autoPlay) play()
    }

    fun play() {
        if (ad != null) isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }

    fun destroy() {
        isPlaying = false
        ad = null
        background = null
    }
}
