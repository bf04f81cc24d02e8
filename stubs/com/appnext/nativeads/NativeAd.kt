// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.nativeads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

/**
 * One sponsored app, from AdLoader's list. Its impression is reported once, when a view is first
 * registered for it; a click on a registered view reports onAdClicked and hands the app's store
 * page (market://details?id=<package>) to the system. After destroy, clicks do nothing.
 */
class NativeAd internal constructor(
    private val context: Context,
    val adTitle: String,
    val adDescription: String,
    val iconURL: String,
    val appPackageName: String,
    val storeRating: String,
    val categories: String,
    private val listener: NativeAdListener
) {
    var mediaView: MediaView? = null
        set(value) {
            field = value
            value?.show(this)
        }

    private var nativeAdView: NativeAdView? = null
    private val clickableViews = ArrayList<View>()
    private var impressed = false
    private var destroyed = false

    fun setNativeAdView(view: NativeAdView?) {
        nativeAdView = view
    }

    fun registerClickableViews(view: View) {
        if (destroyed) return
        clickableViews.add(view)
        view.setOnClickListener { click() }
        if (!impressed) {
            impressed = true
            Handler(Looper.getMainLooper()).post { if (!destroyed) listener.adImpression(this) }
        }
    }

    private fun click() {
        if (destroyed) return
        listener.onAdClicked(this)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(store)
        } catch (e: ActivityNotFoundException) {
            Log.w("NativeAd", "no app opens ${store.data}")
        }
    }

    fun destroy() {
        destroyed = true
        for (view in clickableViews) view.setOnClickListener(null)
        clickableViews.clear()
        nativeAdView = null
        mediaView = null
    }
}
