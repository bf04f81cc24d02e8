/*
 * Base onboarding activity that finishes onboarding once. It saves the completed flag, then opens
 * either the premium screen or the launcher, depending on two remote config flags, and may load an
 * onboarding interstitial ad. An atomic flag guards completeOnboarding, and onDestroy calls it
 * when a subclass has not, so leaving the screen still moves the user on. The inner listener shows
 * the ad as soon as it loads and reports each ad stage to analytics through reportAdEvent.
 */
package com.welrovan.android

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import velbelio.AdUtils
import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.LauncherUtils
import velbelio.Logger2
import velbelio.RemoteConfigHelper
import velbelio.AppPreferences
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.atomic.AtomicBoolean

open class BaseSplashScreen : AppCompatActivity() {

    companion object {
        /**
         * Logs an ad event tagged as an onboarding interstitial. An errorCode of -1 means there is
         * no error, so error_code is added only for other values, such as the code passed to
         * onAdFailedToLoad.
         */
        @JvmStatic
        fun reportAdEvent(event: String, errorCode: Int) {
            val eventFactory = AnalyticsEvent.AnalyticsEventFactory.create(event)
            eventFactory.put("ad_source", "onboarding")
            eventFactory.put("interstitial", true)
            if (errorCode != -1) {
                eventFactory.put("error_code", errorCode)
            }
            Analytics.log(eventFactory)
        }
    }


    private val finishedFlag = AtomicBoolean(false)

    protected fun completeOnboarding() {
        // getAndSet returns the previous value, so only the first caller gets past this point; a
        // later call from onDestroy or a subclass returns at once.
        if (finishedFlag.getAndSet(true)) {
            return
        }
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)

        val newLauncherIntent: Intent
        // The premium screen opens only when both remote flags are true; otherwise the launcher
        // opens with show_chooser set to false.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_premium_onboarding_ui")
                && FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
            newLauncherIntent = LauncherUtils.getPremiumScreenIntent(this, "on_boarding_screen")
            startActivity(newLauncherIntent)
        } else {
            newLauncherIntent = Intent(this@BaseSplashScreen, Launcher::class.java)
            newLauncherIntent.putExtra("show_chooser", false)
            startActivity(newLauncherIntent)
        }

        // AdUtils decides from this remote ad unit id and the enable_onboarding_ad flag whether
        // any interstitial is loaded at all.
        val onboardingAdUnitId = FirebaseRemoteConfig.getInstance().getString("onboarding_ad_unit_id")
        if (AdUtils.isPremiumAdEnabled(onboardingAdUnitId, RemoteConfigHelper.getBoolean3("enable_onboarding_ad"))) {
            val interstitialAd = InterstitialAd(this@BaseSplashScreen)
            // The listener is attached before loadAd, so onAdLoaded reaches this listener and can
            // show the ad.
            interstitialAd.adListener = InterstitialAdListener(onboardingAdUnitId, interstitialAd)
            Logger2.debug("interstitial loading")
            interstitialAd.adUnitId = onboardingAdUnitId
            interstitialAd.loadAd(AdRequest.Builder().build())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers a screen destroyed before onboarding was completed; the flag check stops a
        // finished run from repeating its preference write and navigation.
        if (!finishedFlag.get()) {
            Logger2.debug("starting launcher activity before finishing")
            completeOnboarding()
        }
    }

    /**
     * Keeps the ad unit id for the impression event and keeps the ad so that onAdLoaded shows the
     * same instance.
     */
    inner class InterstitialAdListener(private val adUnitId: String, private val interstitialAd: InterstitialAd) : AdListener() {
        override fun onAdClosed() {
            super.onAdClosed()
            Logger2.debug("interstitial closed")
            reportAdEvent("dfp_ad_closed", -1)
        }

        override fun onAdFailedToLoad(i: Int) {
            super.onAdFailedToLoad(i)
            Logger2.debug("interstitial failed: $i")
            reportAdEvent("dfp_ad_failed", i)
        }

        override fun onAdOpened() {
            super.onAdOpened()
            Logger2.debug("interstitial opened")
            reportAdEvent("dfp_ad_opened", -1)
            // Besides the generic opened event, an impression event records the ad unit id and the
            // remote dfp_apid value.
            val eventFactory = AnalyticsEvent.AnalyticsEventFactory.create("Display_Ad_Impression")
                    .put("ad_source", "onboarding")
                    .put("interstitial", true)
                    .put("ad_unit_id", adUnitId)
            Analytics.log(eventFactory
                    .put("apid", RemoteConfigHelper.getString3("dfp_apid")))
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            Logger2.debug("interstitial loaded")
            // The ad is shown as soon as it loads, before the loaded event is reported.
            interstitialAd.show()
            reportAdEvent("dfp_ad_loaded", -1)
        }

        override fun onAdClicked() {
            super.onAdClicked()
            Logger2.debug("interstitial clicked")
            reportAdEvent("dfp_ad_clicked", -1)
        }
    }


}
