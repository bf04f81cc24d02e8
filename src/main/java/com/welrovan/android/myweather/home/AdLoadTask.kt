/*
 * Runnable that, when run, asks AdManager to load a default PublisherAdRequest into the activity's
 * publisherAdView.
 */
package com.welrovan.android.myweather.home

import velbelio.AdManager
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

internal class AdLoadTask(private val activity: WeatherRadarActivity) : Runnable {
    override fun run() {
        AdManager.loadAd(
            activity,
            activity.publisherAdView,
            PublisherAdRequest.Builder().build()
        )
    }
}
