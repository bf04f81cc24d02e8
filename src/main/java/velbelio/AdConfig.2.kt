/*
 * Forwards ad feature toggles and ad loading to one SidebarHost registered through setSidebarHost.
 * Until a host is registered, isAdShown returns false and loadAd does nothing.
 */
package velbelio

import android.content.Context
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

object AdManager {

    private var sidebarHost: SidebarHost? = null

    fun setSidebarHost(sidebarHost: SidebarHost) {
        this.sidebarHost = sidebarHost
    }

    fun isAdShown(adUnitId: String, enabled: Boolean): Boolean {
        // The host's setFeatureEnabled result is the answer; false only stands in when no host is
        // set.
        return sidebarHost?.setFeatureEnabled(adUnitId, enabled) ?: false
    }

    fun loadAd(
        context: Context,
        publisherAdView: PublisherAdView,
        publisherAdRequest: PublisherAdRequest
    ) {
        sidebarHost?.attachWithOptions(
            context,
            publisherAdView,
            publisherAdRequest
        )
    }
}
