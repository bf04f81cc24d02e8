// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads.doubleclick

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

/**
 * An ad-manager banner. loadAd needs an ad unit id and a size; the ad is a plain grey view of the
 * first size (in dp) put in as the only child, after which the listener hears onAdLoaded and
 * onAdImpression on the main looper. A load without a unit id or size fails with
 * ERROR_CODE_INVALID_REQUEST. A click on the ad reports opened, clicked and left-application.
 * After destroy nothing is reported.
 */
class PublisherAdView(context: Context) : FrameLayout(context) {

    var adUnitId: String = ""
    var adListener: AdListener? = null

    /** True from loadAd until its result is reported. */
    var isLoading: Boolean = false
        private set

    private var adSizes: List<AdSize> = emptyList()
    private var destroyed = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setAdSizes(vararg sizes: AdSize) {
        adSizes = sizes.toList()
    }

    fun loadAd(request: PublisherAdRequest) {
        if (destroyed) return
        isLoading = true
        mainHandler.post {
            isLoading = false
            if (destroyed) return@post
            val size = adSizes.firstOrNull()
            if (adUnitId.isEmpty() || size == null) {
                Log.w(TAG, "no ad unit id or ad size set; the request is invalid")
                adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
                return@post
            }
            removeAllViews()
            addView(placeholder(size))
            adListener?.onAdLoaded()
            adListener?.onAdImpression()
        }
    }

    private fun placeholder(size: AdSize): View {
        val density = resources.displayMetrics.density
        return View(context).apply {
            setBackgroundColor(Color.LTGRAY)
            contentDescription = "ad $adUnitId"
            layoutParams = LayoutParams(pixels(size.width, density), pixels(size.height, density))
            setOnClickListener {
                adListener?.onAdOpened()
                adListener?.onAdClicked()
                adListener?.onAdLeftApplication()
            }
        }
    }

    private fun pixels(dp: Int, density: Float): Int = if (dp < 0) dp else (dp * density).toInt()

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
        isLoading = false
        mainHandler.removeCallbacksAndMessages(null)
        removeAllViews()
        adListener = null
    }

    private companion object {
        const val TAG = "PublisherAdView"
    }
}
