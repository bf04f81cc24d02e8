/*
 * Declares the calls that one implementer must handle for a browser view: tab events and messages,
 * navigation, load progress and status, page url, title and icon, display modes, history steps,
 * bookmark and menu panels, keyboard hiding, fullscreen custom views and file picking.
 */
package velbelio

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.recyclerview.widget.RecyclerView

interface BrowserViewListener {

    fun dispatchEvent(event: TabEvent)
    fun dispatchMessage(message: Message)

    fun onNavigate(request: Navigation.NavigationRequest, url: String)

    fun setFullscreen(request: Boolean)
    fun setNightMode(request: Boolean)
    fun setDesktopMode(request: Boolean)

    fun updateProgress(progress: Int)
    fun notifyLoaded(url: String?, canGoBack: Boolean)
    fun stopLoading()
    fun isLoading(): Boolean

    /**
     * The url may be null, but a title must always be given.
     */
    fun setUrlAndTitle(url: String?, title: String)
    /**
     * Only the logo may be null; the icon bitmap is required.
     */
    fun setPageIcon(icon: Bitmap, logo: Drawable?)
    fun setZoomLevel(overViewMode: Int)

    fun setSortOrder(order: Int)
    fun setViewMode(viewMode: Int)
    fun attachRecyclerView(recycler: RecyclerView)
    fun removeEvent(event: TabEvent)

    fun attachTab(tab: BrowserTab)
    fun detachTab(tab: BrowserTab)
    fun showBookmarks()
    fun hideBookmarks()
    fun showMenu()
    fun hideMenu()

    fun getSettings(): BrowserSettings
    fun refreshPage()
    fun reload()
    fun goForward()
    fun goBack()
    fun getCurrentIndex(): Int
    fun clearHistory()
    fun getScrollPosition(): Int

    fun hideKeyboard()

    fun enterFullscreen(view: View, callback: WebChromeClient.CustomViewCallback, webviewHeight: Int)
    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback)
    fun onHideCustomView()
    /**
     * The callback takes an array of Uris, the form that WebChromeClient file choosers return.
     */
    fun showFileChooser(callback: ValueCallback<Array<Uri>>)
}
