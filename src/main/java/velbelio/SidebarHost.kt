package velbelio

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity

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

    interface NetworkStateListener {
        fun onNetworkStateChanged(connected: Boolean)
    }
}
