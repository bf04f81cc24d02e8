// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads.rewarded

/**
 * Hears what happens to a shown RewardedAd: opened, the reward earned, closed, or that it could
 * not be shown (RewardedAd.ERROR_CODE_*).
 */
abstract class RewardedAdCallback {
    open fun onRewardedAdOpened() {}

    abstract fun onUserEarnedReward(reward: RewardItem)

    open fun onRewardedAdClosed() {}

    open fun onRewardedAdFailedToShow(errorCode: Int) {}
}
