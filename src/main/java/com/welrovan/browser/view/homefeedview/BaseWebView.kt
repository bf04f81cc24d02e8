/*
 * Sets up a WebView whose page events and permission prompts pass through two anonymous clients
 * created in init. Page start and finish go to whatever callback setCallback registered. Both
 * kinds of permission prompt end in askFor, with geolocation prompts wrapped in LocationRequest so
 * the same grant and deny path answers them. Every prompt is denied until both permissionStore and
 * permissionRequester are set. The four-argument constructor sets them along with the incognito
 * settings, while the XML constructor leaves them null for a caller to assign.
 */
package com.welrovan.browser.view.homefeedview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welrovan.browser.browser.activity.BrowserActivity
import velbelio.PermissionRequester
import velbelio.PermissionStore

/**
 * The browser's web view. Pages load inside it and tell the callback; a page's requests for
 * location, camera or microphone go to the permission store: granted at once for an origin it
 * already allowed, otherwise the requester asks.
 */
class BaseWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface WebViewCallback {
        fun onRestoreState(bundle: Bundle)
        fun onUrlLoad(url: String?)
        fun onPageReady()
    }

    /**
     * Stays null until setCallback is called, so page and restore events that arrive before then
     * are dropped by the safe calls.
     */
    private var callback: WebViewCallback? = null
    var permissionStore: PermissionStore? = null
    var permissionRequester: PermissionRequester? = null

    /**
     * This runs after the primary constructor and init. In incognito mode form data is not saved
     * and every load bypasses the cache.
     */
    constructor(context: Context, store: PermissionStore, requester: PermissionRequester, incognito: Boolean) : this(context) {
        permissionStore = store
        permissionRequester = requester
        settings.saveFormData = !incognito
        if (incognito) settings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                callback?.onUrlLoad(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                callback?.onPageReady()
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                askFor(request)
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                askFor(LocationRequest(origin, callback))
            }
        }
    }

    fun setCallback(callback: WebViewCallback) {
        this.callback = callback
    }

    /**
     * The super call comes first, so the history is already restored when the callback hears of
     * it. The result is the list super returns, which is null when nothing could be restored.
     */
    override fun restoreState(inState: Bundle): WebBackForwardList? {
        val list = super.restoreState(inState)
        callback?.onRestoreState(inState)
        return list
    }

    private fun askFor(request: PermissionRequest) {
        val store = permissionStore
        val requester = permissionRequester
        // A view that was never given both collaborators denies everything rather than leaving the
        // page waiting for an answer.
        if (store == null || requester == null) return request.deny()
        val origin = request.origin.toString()
        val resources = request.resources
        // This grants at once only when every requested resource is already stored for this
        // origin. For example, stored {VIDEO} with a request for {VIDEO, AUDIO} falls through to
        // the requester, and an origin with no entry gives null, which is not true.
        if (store.grantedResources[origin]?.containsAll(resources.asList()) == true) {
            request.grant(resources)
            return
        }
        // Resources with no entry in BrowserActivity.ANDROID_PERMISSIONS are left out, and toSet
        // drops duplicate Android permissions.
        val androidPermissions = resources.mapNotNull { BrowserActivity.ANDROID_PERMISSIONS[it] }.toSet()
        requester.requestResources(origin, resources,
            PermissionStore.PermissionCheckCallback(store, requester, androidPermissions, origin, resources, request))
    }

    /** A page's location prompt in the form of a permission request. */
    private class LocationRequest(private val origin: String, private val callback: GeolocationPermissions.Callback) : PermissionRequest() {
        /**
         * The origin string the WebView prompted with is parsed back into a Uri, so askFor keys
         * the store by that same origin.
         */
        override fun getOrigin(): Uri = Uri.parse(origin)
        override fun getResources(): Array<String> = arrayOf(RESOURCE_LOCATION)
        /**
         * The resources argument is ignored, since only location can be asked for. The false
         * retain flag tells the WebView not to remember the answer, so the same origin can prompt
         * again next time.
         */
        override fun grant(resources: Array<String>) = callback.invoke(origin, true, false)
        override fun deny() = callback.invoke(origin, false, false)
    }

    companion object {
        /**
         * This string is what LocationRequest reports as its resource, so location is looked up in
         * the store and in ANDROID_PERMISSIONS under this name.
         */
        const val RESOURCE_LOCATION = "android.webkit.resource.LOCATION"
    }
}
