package velbelio

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.InterstitialAd

/**
 * Interface for the host that a sidebar view is attached to.
 */
interface SidebarHost {
    /**
     * Returns the activity that hosts the sidebar.
     */
    fun getActivity(): AppCompatActivity
    fun attach(context: Context, view: Any)
    fun attachWithOptions(context: Context, view: Any, opts: Any)
    fun handleSharedImage(intent: Intent?, recipe: String, bmp: Bitmap)
    fun dispatchEvent(event: String, options: Map<String, Any>?): Boolean
    /**
     * Shorthand for dispatchEvent with no options, so implementers only need to override
     * dispatchEvent.
     */
    fun fireSidebarEvent(event: String) = dispatchEvent(event, null)
    fun canSwipe(): Boolean
    fun isPinned(): Boolean
    fun isSidebarVisible(): Boolean
    fun isAnimating(): Boolean
    fun isNetworkAvailable(): Boolean
    fun addNetworkListener(listener: NetworkStateListener)
    fun openUrl(url: String)
    fun loadUrl(url: String)
    fun setFeatureEnabled(feature: String, enabled: Boolean): Boolean
    fun forwardTouch(event: MotionEvent)
    fun hide()
    fun getSidebarUrl(): String?

    fun activity(): AppCompatActivity = getActivity()
    fun hasBottomBar(): Boolean
    fun getUserToken(): String?
    /** Logs an analytics event through dispatchEvent. */
    fun logEvent(event: String, params: Map<String, Any>?) { dispatchEvent(event, params) }
    /** Marks a step of the sidebar's loading, through fireSidebarEvent. */
    fun markEvent(event: String) { fireSidebarEvent(event) }
    fun canShowAds(): Boolean
    /** Whether the ad unit may show: the same rule as setFeatureEnabled. */
    fun shouldShowAd(adUnitId: String, enabled: Boolean): Boolean = setFeatureEnabled(adUnitId, enabled)
    fun showInterstitial(activity: AppCompatActivity, ad: InterstitialAd)
    fun openRating(source: String)
    fun openSearch(source: String)
    fun addShortcut(intent: Intent, name: String, icon: Bitmap)

    interface NetworkStateListener {
        fun onConnected(connected: Boolean)
    }
}
