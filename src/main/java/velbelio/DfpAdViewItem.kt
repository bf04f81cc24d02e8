/*
 * Builds one medium-rectangle publisher ad for a feed row and reports its lifecycle to analytics.
 * The listener set up in init logs clicks, failures and opens. When a load finishes and
 * BrowserApp.shouldShowAd allows it, the listener turns the hidden row visible, sizes it and moves
 * the ad view into the row's adViewContainer. The row is known only through itemView, so it must
 * be assigned before a load completes. AdLoadTask starts that load.
 */
package velbelio

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.R

class DfpAdViewItem(
    context: Context,
    val adUnitId: String,
    val adSource: String,
    enableFirebaseKey: String
) : FeedItem {
    /**
     * Assigned from outside; while null, a finished load neither attaches the ad nor logs the
     * loaded or impression events.
     */
    var itemView: View? = null
    val adView: PublisherAdView = PublisherAdView(context)

    init {
        adView.adUnitId = adUnitId
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                trackEvent("dfp_ad_clicked")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                trackEvent("dfp_ad_failed", errorCode)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                trackEvent("dfp_ad_opened")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                // Returning here also skips the loaded and impression events, so they are logged
                // only for ads allowed to show.
                if (!BrowserApp.shouldShowAd(adUnitId, getFirebaseBoolean(enableFirebaseKey))) return
                val view = itemView ?: return
                // Only the first successful load into a hidden row attaches and sizes it; later
                // loads into a visible row only log.
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                    val recyclerLayoutParams =
                        view.layoutParams as RecyclerView.LayoutParams
                    recyclerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    recyclerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // 16 dp becomes pixels here, e.g. 32 px at density 2.0.
                    recyclerLayoutParams.topMargin = DensityUtils.dpToPx(16)
                    view.layoutParams = recyclerLayoutParams
                    // A view may have only one parent, and addView throws if the ad is still
                    // attached to another row.
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }
                    // The row layout must contain this container, or the non-null assertion
                    // throws.
                    view.findViewById<FrameLayout>(R.id.adViewContainer)!!
                        .addView(adView)
                    view.requestLayout()
                }
                trackEvent("dfp_ad_loaded")
                val c = AnalyticsEvent.create("Display_Ad_Impression")
                    .put("ad_source", adSource)
                    .put("ad_unit_id", adUnitId)
                    .put("apid", getFirebaseString("dfp_apid"))
                Analytics.log(c)
            }
        }
    }

    /**
     * The -1 default means no error code, so the error_code field is added only for the failure
     * event; interstitial is always false here.
     */
    private fun trackEvent(name: String, errorCode: Int = -1) {
        Analytics.log(AnalyticsEvent.create(name)
            .put("ad_source", adSource)
            .put("ad_unit_id", adUnitId)
            .put("interstitial", false)
            .also {
                if (errorCode != -1) it.put("error_code", errorCode)
            })
    }

    /**
     * Runnable that starts a load with a default empty request, using the row's context.
     */
    class AdLoadTask(private val adView: PublisherAdView, private val itemView: View) : Runnable {
        override fun run() {
            BrowserApp.loadAd(itemView.context, adView, PublisherAdRequest.Builder().build())
        }
    }
}
