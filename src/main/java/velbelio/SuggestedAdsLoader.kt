/*
 * Requests Appnext native ads for one source and gathers each arriving ad into a shared list as a
 * SuggestedApp. A snapshot of that list goes to the listener 500 ms after the latest arrival. Each
 * arrival cancels the pending delivery and schedules a new one on an executor shared by all
 * loaders, so a burst produces one callback. Errors go to the listener at once, and clicks,
 * impressions and load state are logged to Analytics.
 */
package velbelio

import android.content.Context
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import velbelio.Logger2
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class SuggestedAdsLoader(private val adSource: String) {

    /**
     * "home_screen" reads its own key, and every other source shares one. The key is fixed when
     * the loader is constructed.
     */
    private val adKey: String = if(adSource == "home_screen") {
        RemoteConfigHelper.getString("appnext_native_home_ads_key")
    } else {
        RemoteConfigHelper.getString("appnext_native_ads_key")
    }

    companion object {
        /**
         * Held in the companion, so all loaders share these two threads.
         */
        private val executor = Executors.newScheduledThreadPool(2)
    }

    private var scheduledFuture: Future<Unit>? = null
    /**
     * Written from SDK callbacks and read on the executor thread, so every access locks on the
     * list itself.
     */
    private val ads: ArrayList<SuggestedApp> = ArrayList()

    /**
     * adLoadedTask reads this field when it runs, so calling loadAds again redirects a pending
     * delivery to the newer listener.
     */
    private var listener: SuggestedAdsListener? = null

    /**
     * Runs on an executor thread, not the caller's thread. It hands over a copy of the loader's
     * ads list, taken at delivery time.
     */
    private var adLoadedTask = Callable<Unit> {
        listener?.onAdsLoaded(synchronized(ads) { ArrayList(ads) })
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("appnext_ad_loaded").put("eventsrc", adSource))
    }

    fun loadAds(context: Context, creativeType: NativeAdRequest.CreativeType, listener: SuggestedAdsListener) {
        this.listener = listener
        // Clearing first means a reload delivers only ads from the new request.
        synchronized(ads) { ads.clear() }
        Logger2.debug("loading suggested apps")
        val nativeAdRequest = NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                .setCreativeType(creativeType)
        AdLoader.load(context, adKey, nativeAdRequest, object : NativeAdListener() {
            override fun onAdLoaded(nativeAd: NativeAd, creativeType: AppnextAdCreativeType) {
                super.onAdLoaded(nativeAd, creativeType)
                Logger2.debug("suggested apps loaded")
                // If ads arrive at 0, 200 and 400 ms, each cancels the previous task, and one
                // delivery with three entries runs at about 900 ms.
                scheduledFuture?.cancel(true)
                synchronized(ads) { ads.add(SuggestedApp(nativeAd.adTitle, nativeAd.adDescription, nativeAd.iconURL, nativeAd)) }
                // Batch ads that arrive close together into a single listener callback
                scheduledFuture = executor.schedule(adLoadedTask, 500,
                        TimeUnit.MILLISECONDS)
            }

            override fun onError(nativeAd: NativeAd?, error: AppnextError) {
                super.onError(nativeAd, error)
                // Errors are not batched and go to the listener passed into this call.
                listener.onAdError(error)
                Logger2.error("error while loading suggested apps: ${error.errorMessage}")
                Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("appnext_ad_error")
                        .put("eventsrc", adSource)
                        .put("error", error.errorMessage))
            }

            override fun onAdClicked(nativeAd: NativeAd) {
                super.onAdClicked(nativeAd)
                Logger2.debug("suggested apps clicked")
                Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("appnext_ad_clicked")
                        .put("title", nativeAd.adTitle)
                        .put("eventsrc", adSource)
                        .put("package", nativeAd.appPackageName))
            }

            override fun adImpression(nativeAd: NativeAd) {
                super.adImpression(nativeAd)
                Logger2.debug("suggested apps impression")
                Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("appnext_ad_impression")
                        .put("title", nativeAd.adTitle)
                        .put("eventsrc", adSource)
                        .put("package", nativeAd.appPackageName))
            }
        }, 20)

        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("appnext_ad_loading").put("eventsrc", adSource))
    }

    interface SuggestedAdsListener {
        fun onAdsLoaded(entries: ArrayList<SuggestedApp>)
        fun onAdError(error: AppnextError)
    }
}
