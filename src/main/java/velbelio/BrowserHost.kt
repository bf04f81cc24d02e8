package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp

/**
 * The launcher's answers to the browser: the apps to show on a fresh search screen (remote config
 * search_preloaded_packages, comma-separated, in order) and the adult-search filter's verdict.
 */
object BrowserHost : BrowserApp.HostCallbacks {
    override fun getPreloadedPackages(): List<String> =
        FirebaseRemoteConfig.getInstance().getString("search_preloaded_packages").split(',').map { it.trim() }.filter { it.isNotEmpty() }

    override fun isAdultKeyword(query: String): Boolean = SerpFilter.isSerpFiltered(query)
}
