/*
 * Ad listener for a PublisherAdView shown inside adLayout. On load it expands the layout and moves
 * the ad view into its ad_container, and on failure it hides and collapses the layout. Each event
 * is reported through WeatherUtils.trackAdEvent with the placement and screen name.
 */
package velbelio

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.welrovan.android.myweather.R
import velbelio.WeatherUtils

class WeatherAdListener  constructor(val adConfig: AdConfig,private val screenName : String,private val adLayout : LinearLayout,private val adView: PublisherAdView) : AdListener(){
    override fun onAdClicked() {
        super.onAdClicked()
        WeatherUtils.trackAdEvent("dfp_ad_clicked", -1,  adConfig.placement,screenName)
        // Code to be executed when the user clicks on an ad.
    }

    /**
     * INVISIBLE alone would keep the layout's space, so width and height are also set to 0. The
     * error code i is logged, while the other events log -1.
     */
    override fun onAdFailedToLoad(i: Int) {
        super.onAdFailedToLoad(i)
        adLayout.visibility = View.INVISIBLE
        val params: ViewGroup.LayoutParams = adLayout.getLayoutParams()
        params.width = 0
        params.height = 0
        adLayout.setLayoutParams(params)
        WeatherUtils.trackAdEvent("dfp_ad_failed",  i, adConfig.placement,screenName)
    }

    override fun onAdOpened() {
        super.onAdOpened()
        WeatherUtils.trackAdEvent("dfp_ad_opened",  -1, adConfig.placement,screenName)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()

        adLayout.visibility = View.VISIBLE
        val params: ViewGroup.LayoutParams = adLayout.getLayoutParams()
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        adLayout.setLayoutParams(params)

        // A view can have only one parent, and addView throws if adView is still attached
        // elsewhere, so it is detached first.
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        // Clearing the container first leaves adView as its only child, even when onAdLoaded fires
        // more than once.
        adLayout.findViewById<FrameLayout>(R.id.ad_container)!!.removeAllViews()
        adLayout.findViewById<FrameLayout>(R.id.ad_container)!!.addView(adView)

        WeatherUtils.trackAdEvent("dfp_ad_loaded", -1, adConfig.placement,screenName)
        // The impression is logged only on load, with the placement, ad unit id and the dfp_apid
        // remote string.
        Analytics.log(event =  AnalyticsEvent.create("Display_Ad_Impression").put("ad_source", adConfig.placement).put("ad_unit_id", adConfig.adUnitId).put("apid", getFirebaseString("dfp_apid")))
    }
}
