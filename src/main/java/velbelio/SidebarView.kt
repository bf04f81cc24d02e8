/*
 * Declares the callbacks a sidebar implementation receives, plus accessors for its main view and
 * thumbnail view, which the controller and overlay place in the overlay window.
 */
package velbelio

import android.content.Intent
import android.view.View

/**
 * onDeviceRegistered, onSidebarOpened, onResume, onPause, onSlideOffset, onVisibilityChanged and
 * onCreateShortcuts have empty default bodies; every other callback must be implemented.
 */
interface SidebarView {
    fun onDeviceRegistered(fcmToken: String, deviceId: String) {}
    fun onSidebarOpened() {}
    fun onResume() {}
    fun onPause() {}
    fun onRequestPermissionsResult(requestCode: Int, grantedPermissions: Array<String>?)
    /**
     * Receives the content view's horizontal translation after each controller animation: 0 when
     * closed, the display width when open.
     */
    fun onSlideOffset(offset: Float) {}
    fun onVisibilityChanged(visible: Boolean) {}
    fun onCreateShortcuts() {}
    fun preloadInterstitialAds()
    fun setCardVisible(visible: Boolean)
    fun getThumbnailView(): View
    fun getView(): View
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onDestroy()
    fun onNewIntent(intent: Intent)
    fun setAffiliateId(affiliateId: String)
    fun setUserId(userId: String)
    fun setSidebarHost(sidebarHost: SidebarHost)
}
