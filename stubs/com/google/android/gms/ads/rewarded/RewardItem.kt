// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads.rewarded

/** What a rewarded ad pays: a kind of reward and how many of it. */
interface RewardItem {
    val type: String
    val amount: Int
}
