// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads

/**
 * What an ad view or interstitial tells about its ad, always on the main looper. Every call does
 * nothing unless overridden; a failed load gives one of AdRequest's ERROR_CODE_* numbers.
 */
abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int) {}

    open fun onAdImpression() {}

    open fun onAdOpened() {}

    open fun onAdClicked() {}

    open fun onAdLeftApplication() {}

    open fun onAdClosed() {}
}
