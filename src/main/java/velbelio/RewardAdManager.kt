/*
 * Shows the reward dialog and loads rewarded ads, reusing an already loaded ad cached per ad unit
 * id. Eligibility checks go to RewardAdEligibility. A load creates a fresh ad, caches it on
 * success and retries failures through one counter shared by all ad units.
 */
package velbelio

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

object RewardAdManager {
    private val adCache: MutableMap<String, RewardedAd?> = LinkedHashMap()
    private val retryCount = AtomicInteger()

    fun showRewardDialog(activity: AppCompatActivity, adUnitId: String, rewardAdType: RewardType, source:String) {
       val dialog = RewardAdDialog()
        val bundle = Bundle()
        // The dialog receives the ad unit, the reward type's int value and the analytics source
        // through these argument keys.
        bundle.putString("ad_unit_id", adUnitId)
        bundle.putInt("from_action", rewardAdType.value)
        bundle.putString("event_source", source)
        dialog.arguments = bundle
        dialog.show(activity.supportFragmentManager,"##RewardDialogFragment##")
    }

    fun isRewardAvailable(rewardAdType: RewardType): Boolean {
        return RewardAdEligibility.isEnabled(rewardAdType)
    }

    fun loadRewardedAd(activity: Activity, adUnitId: String) {
        loadRewardedAdWithCallback(activity, adUnitId, null)
    }

    fun loadRewardedAdWithCallback(
        activity: Activity,
        adUnitId: String,
        listener: RewardedAdListener?
    ) {
        // A loaded cached ad goes to the listener synchronously and no request is made; an
        // unloaded one is replaced by a fresh load.
        if (adCache[adUnitId] != null) {
            val rewardedAd = adCache[adUnitId]
            if (rewardedAd != null && rewardedAd.isLoaded) {
                listener?.onAdReady(adCache[adUnitId])
                return
            }
        }
        val rewardedVideoAd = RewardedAd(activity.applicationContext, adUnitId)
        val adLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdFailedToLoad(i: Int) {
                super.onRewardedAdFailedToLoad(i)
                // getAndSet returns the old count, so failures at counts 0 through 4 retry and the
                // sixth consecutive failure stops; after that the listener receives nothing.
                if (retryCount.getAndSet(retryCount.get() + 1) < 5) {
                    loadRewardedAdWithCallback(activity, adUnitId, listener)
                }
            }

            override fun onRewardedAdLoaded() {
                super.onRewardedAdLoaded()
                retryCount.set(0)
                // Overwrites any ad cached earlier for this unit.
                adCache[adUnitId] = rewardedVideoAd
                listener?.onAdReady(rewardedVideoAd)
            }
        }
        val adRequest = AdRequest.Builder().build()
        rewardedVideoAd.loadAd(adRequest, adLoadCallback)
    }

    interface RewardedAdListener {
        fun onAdReady(ad: RewardedAd?)
    }
}
