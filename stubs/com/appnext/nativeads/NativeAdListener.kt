// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.nativeads

import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError

/** Hears, on the main looper, each loaded ad, a failed load, and an ad's impression and clicks. */
abstract class NativeAdListener {
    open fun onAdLoaded(nativeAd: NativeAd, creativeType: AppnextAdCreativeType) {}

    open fun onError(nativeAd: NativeAd?, error: AppnextError) {}

    open fun adImpression(nativeAd: NativeAd) {}

    open fun onAdClicked(nativeAd: NativeAd) {}
}
