// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * A full-screen ad. loadAd needs an ad unit id (else ERROR_CODE_INVALID_REQUEST) and reports
 * onAdLoaded on the main looper. show() on a loaded ad uses it up: the listener hears onAdOpened,
 * then onAdClosed on a later turn of the main looper, as when the viewer shuts the ad. show()
 * before a load has finished does nothing.
 */
class InterstitialAd(context: Context) {

    var adUnitId: String = ""
    var adListener: AdListener? = null

    var isLoading: Boolean = false
        private set

    var isLoaded: Boolean = false
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAd(request: AdRequest) {
        isLoading = true
        mainHandler.post {
            isLoading = false
            if (adUnitId.isEmpty()) {
                Log.w(TAG, "no ad unit id set; the request is invalid")
                adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
            } else {
                isLoaded = true
                adListener?.onAdLoaded()
            }
        }
    }

    fun show() {
        if (!isLoaded) {
            Log.w(TAG, "the interstitial has not loaded; not shown")
            return
        }
        isLoaded = false
        val listener = adListener
        listener?.onAdOpened()
        mainHandler.post { listener?.onAdClosed() }
    }

    private companion object {
        const val TAG = "InterstitialAd"
    }
}
