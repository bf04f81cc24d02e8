// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.nativeads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError

/**
 * Loads native ads for a placement from the small list of sponsored apps it holds: up to `count`
 * of them, each reported to the listener's onAdLoaded on the main looper. An empty placement id
 * reports onError instead. Icons are asked of the local server (`localserver.url`).
 */
object AdLoader {

    private class App(
        val title: String, val description: String, val packageName: String,
        val rating: String, val categories: String
    )

    private val apps = listOf(
        App("Tidy Notes - Lists and Memos", "Notes, lists and reminders in one place",
            "com.example.tidynotes", "4.5", "Productivity"),
        App("Pocket Budget", "Track spending and plan a monthly budget",
            "com.example.pocketbudget", "4.3", "Finance"),
        App("Trail Steps: Walking Tracker", "Counts steps and maps your walks",
            "com.example.trailsteps", "4.1", "Health & Fitness"),
        App("Word Garden", "A calm word puzzle, one level a day", "com.example.wordgarden", "4.6", "Word"),
        App("Quick Scan", "Scan papers to PDF with the camera", "com.example.quickscan", "4.2", "")
    )

    @JvmStatic
    fun load(
        context: Context, placementId: String, request: NativeAdRequest, listener: NativeAdListener, count: Int
    ) {
        val appContext = context.applicationContext
        val iconBase = System.getProperty("localserver.url").orEmpty() + "image/"
        val main = Handler(Looper.getMainLooper())
        if (placementId.isEmpty()) {
            main.post { listener.onError(null, AppnextError("No placement id")) }
            return
        }
        if (count <= 0) {
            main.post { listener.onError(null, AppnextError("No Ads")) }
            return
        }
        for (app in apps.take(count)) {
            val ad = NativeAd(appContext, app.title, app.description, iconBase + app.packageName + ".png",
                app.packageName, app.rating, app.categories, listener)
            main.post { listener.onAdLoaded(ad, AppnextAdCreativeType.STATIC) }
        }
    }
}
