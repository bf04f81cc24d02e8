/*
 * Reports lifecycle events for one ad unit under the fixed source label live_radar_larger_map.
 * Failures pass their error code to the tracker, and the other events pass -1 in its place. On a
 * load while the ad container is hidden, it shows the container and raises the map logo, the
 * attribution and the tv_openweather label to leave room for the ad. It then moves publisherAdView
 * into the container and logs an impression.
 */
package com.welrovan.android.myweather.home

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.DensityUtils
import velbelio.WeatherUtils
import velbelio.getFirebaseString
import com.google.android.gms.ads.AdListener
import com.welrovan.android.myweather.R

internal class AdStatusListener(private val activity: WeatherRadarActivity, private val adUnitId: String) : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
        WeatherUtils.trackAdEvent("dfp_ad_failed", errorCode, "live_radar_larger_map", adUnitId)
    }

    override fun onAdOpened() {
        super.onAdOpened()
        WeatherUtils.trackAdEvent("dfp_ad_opened", -1, "live_radar_larger_map", adUnitId)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Only a load that finds the container hidden rearranges the views. Once the container is
        // visible, later loads skip to tracking and leave the ad view where it is.
        if ( activity.findViewById<FrameLayout>(R.id.ad_container).visibility != View.VISIBLE) {
            activity.findViewById<FrameLayout>(R.id.ad_container).visibility = View.VISIBLE
            // A view can have only one parent, and addView throws if the child already has one. So
            // the ad view is detached from its current parent before it is added to the container
            // below.
            if ((activity.publisherAdView).parent != null) {
                ((activity.publisherAdView).parent as ViewGroup).removeView(
                    activity.publisherAdView
                )
            }

            // The current left margins of the logo and attribution are kept, and their bottom
            // margin is raised to 210 dp. When getUiSettings returns null, neither these margins
            // nor the label are changed.
            val mapboxSettings = WeatherRadarActivity.getUiSettings(activity)
            mapboxSettings?.let {
                it.setLogoMargins(mapboxSettings.logoMargins[0],
                    0, 0, DensityUtils.dpToPx(210))
                it.setAttributionMargins(mapboxSettings.attributionMargins[0],
                    0, 0, DensityUtils.dpToPx(210))
                // The label's bottom margin of 240 dp places it 30 dp above the 210 dp raised logo
                // and attribution.
                val params = activity.findViewById<AppCompatTextView>(R.id.tv_openweather).layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = DensityUtils.dpToPx(5)
                params.bottomMargin = DensityUtils.dpToPx(240)
            }
            // Any previous children are cleared so the container holds only the ad view, padded by
            // 14 dp above and below.
            activity.findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
            activity.findViewById<FrameLayout>(R.id.ad_container)
                .setPadding(0, DensityUtils.dpToPx(14), 0, DensityUtils.dpToPx(14))
            activity.findViewById<FrameLayout>(R.id.ad_container).addView(activity.publisherAdView)
        }
        // Tracking and the impression event run on every load, including loads that left the views
        // untouched.
        WeatherUtils.trackAdEvent("dfp_ad_loaded", -1, "live_radar_larger_map", adUnitId)
        Analytics.log(
            AnalyticsEvent.AnalyticsEventFactory
                .create("Display_Ad_Impression")
                .put("ad_source", "live_radar_larger_map")
                .put("ad_unit_id", adUnitId)
                .put("apid", getFirebaseString("dfp_apid"))
        )
    }

    override fun onAdClicked() {
        super.onAdClicked()
        WeatherUtils.trackAdEvent("dfp_ad_clicked", -1, "live_radar_larger_map", adUnitId)
    }
}
