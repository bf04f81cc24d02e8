package com.welrovan.browser

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import velbelio.AdUtils
import velbelio.LocalAppCache
import velbelio.SerpFilter

/**
 * The browser side of the app: the App starts it with the application and what the launcher tells
 * it (host callbacks). It holds the browser's object graph (appComponent) and its switches.
 */
class BrowserApp private constructor() {

    /** What the browser asks of the launcher that hosts it. */
    interface HostCallbacks {
        /** Packages to show on the search screen before anything is typed. */
        fun getPreloadedPackages(): List<String>

        /** Whether a query is one the adult-search filter sends to its redirect. */
        fun isAdultKeyword(query: String): Boolean
    }

    /** Told when the search screen opens an app. */
    interface AppOpenListener {
        fun onAppOpened(intent: Intent)
    }

    /** Whether a full-screen ad is showing, and when one last opened. */
    class InterstitialTracker {
        @Volatile var showing = false
            private set
        var lastOpened = 0L
            private set

        fun markInterstitialShowing() {
            showing = true
        }

        fun onInterstitialOpened(context: Context) {
            lastOpened = System.currentTimeMillis()
        }

        fun onInterstitialClosed() {
            showing = false
        }
    }

    companion object {
        @JvmStatic
        lateinit var application: Application
            private set

        @JvmStatic
        val applicationId: String get() = application.packageName

        private lateinit var component: AppComponent
        private var hostCallbacks: HostCallbacks? = null
        private var appOpenListener: AppOpenListener = object : AppOpenListener {
            override fun onAppOpened(intent: Intent) {}
        }

        @JvmStatic
        fun init(app: Application, callbacks: HostCallbacks?) {
            application = app
            hostCallbacks = callbacks
            component = DaggerAppComponent.builder().application(app).build()
            SerpFilter.init(app)
            LocalAppCache.instance.getApps(app)
        }

        @JvmStatic
        fun getAppComponent(): AppComponent = component

        @JvmStatic
        fun getHostCallbacks(): HostCallbacks? = hostCallbacks

        @JvmStatic
        fun getAppOpenListener(): AppOpenListener = appOpenListener

        /** Hot words are off when popular words are. */
        @JvmStatic
        fun isHotWordsDisabled(): Boolean = isPopularWordsDisabled()

        /** Whether the ad of a unit may show (isAdEnabled). */
        @JvmStatic
        fun shouldShowAd(adUnitId: String?, enabled: Boolean): Boolean = isAdEnabled(adUnitId, enabled)

        @JvmStatic
        fun loadAd(context: Context, adView: PublisherAdView, request: PublisherAdRequest) = adView.loadAd(request)

        private val interstitialTracker = InterstitialTracker()

        @JvmStatic
        fun getInterstitialTracker(): InterstitialTracker = interstitialTracker

        /** Popular words are off by remote config. */
        @JvmStatic
        fun isPopularWordsDisabled(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("disable_popular_words")

        /** Restricted mode (remote config) fetches no hot words. */
        @JvmStatic
        fun isRestrictedMode(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("browser_restricted_mode")

        /** The launcher's ad rule: a configured unit, switched on; for a premium user its `<unit>_PREMIUM` key. */
        @JvmStatic
        fun isAdEnabled(adUnitId: String?, enabled: Boolean): Boolean = AdUtils.isPremiumAdEnabled(adUnitId.orEmpty(), enabled)
    }
}
