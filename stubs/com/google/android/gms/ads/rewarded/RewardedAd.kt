// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

/**
 * A rewarded video ad for one ad unit. loadAd reports onRewardedAdLoaded on the main looper, or
 * ERROR_CODE_INVALID_REQUEST for an empty unit id. show() on a loaded ad uses it up and reports
 * onRewardedAdOpened; a second show, or a show before loading, reports onRewardedAdFailedToShow.
 * No video plays here: the ad pays its reward only when [finishWatchingForTest] says the viewer
 * watched to the end, and closes only on [closeForTest]. It never does either by itself.
 */
class RewardedAd(context: Context, private val adUnitId: String) {

    var isLoaded: Boolean = false
        private set

    private var used = false
    private var showing: RewardedAdCallback? = null
    private var paid = false
    private val reward = object : RewardItem {
        override val type = "reward"
        override val amount = 1
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        mainHandler.post {
            if (adUnitId.isEmpty()) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
            } else {
                isLoaded = true
                callback.onRewardedAdLoaded()
            }
        }
    }

    fun show(activity: Activity, callback: RewardedAdCallback, immersiveModeEnabled: Boolean) {
        when {
            used -> callback.onRewardedAdFailedToShow(ERROR_CODE_AD_REUSED)
            !isLoaded -> callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY)
            else -> {
                used = true
                isLoaded = false
                showing = callback
                callback.onRewardedAdOpened()
            }
        }
    }

    /** The viewer watched to the end: the reward is paid, once. False if nothing is showing. */
    fun finishWatchingForTest(): Boolean {
        val callback = showing ?: return false
        if (!paid) {
            paid = true
            callback.onUserEarnedReward(reward)
        }
        return true
    }

    /** The viewer closed the ad, watched or not. False if nothing is showing. */
    fun closeForTest(): Boolean {
        val callback = showing ?: return false
        showing = null
        callback.onRewardedAdClosed()
        return true
    }

    companion object {
        const val ERROR_CODE_AD_REUSED = 1
        const val ERROR_CODE_NOT_READY = 2
    }
}
