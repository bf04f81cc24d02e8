/*
 * Decides whether ads and the premium screen are shown, using Firebase Remote Config flags and one
 * counter stored in AppPreferences under "sidebar_swipe_ads_open_count". Callers raise the counter
 * with incrementSidebarAdsOpenCount until it reaches the remote maximum. At that point
 * shouldShowSwipeAds turns true, and either open method launches the premium screen and resets the
 * counter to 0. The WebView helpers resume timers around loading and showing ads.
 */
package velbelio

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object AdUtils {

    /**
     * An empty id always yields false. Otherwise premium devices read the remote flag named after
     * the unit, so "abc" reads "abc_PREMIUM", and other devices get defaultValue.
     */
    @JvmStatic fun isPremiumAdEnabled(adUnitId: String, defaultValue: Boolean): Boolean {
        if (adUnitId.isEmpty()) {
            return false
        }

        val isEnabled: Boolean
        if (DeviceUtils.hasPremium()) {
            isEnabled = FirebaseRemoteConfig.getInstance().getBoolean(adUnitId + "_PREMIUM")
        } else {
            isEnabled = defaultValue
        }
        return isEnabled
    }

    @JvmStatic fun loadPublisherAd(context: Context, publisherAdView: PublisherAdView, publisherAdRequest: PublisherAdRequest) {
        // resumeTimers acts on all WebViews in the process, so a throwaway instance is enough. If
        // creating it throws, the exception is swallowed and the ad still loads.
        try {
            WebView(context).resumeTimers()
        } catch (ignored: Exception) {
        }
        publisherAdView.loadAd(publisherAdRequest)
    }

    fun showInterstitial(context: Context, interstitialAd: InterstitialAd) {
        interstitialAd.show()
        try {
            WebView(context).resumeTimers()
        } catch (ignored: Exception) {
        }
    }

    fun resumeWebViewTimers(context: Context) {
        try {
            WebView(context).resumeTimers()
        } catch (ignored: Exception) {
        }
    }

    /**
     * The count is clamped to the remote maximum. With max 3, a count of 2 becomes 3, 3 stays 3,
     * and a stored 5 drops to 3.
     */
    fun incrementSidebarAdsOpenCount() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val defaultMaxClickCount = firebaseRemoteConfig.getLong("sidebar_payment_dialog_max_click_count").toInt()

        var adsOpenCount = AppPreferences.getInstance().preferences.getInt("sidebar_swipe_ads_open_count", 0)

        if(adsOpenCount < defaultMaxClickCount) {
            adsOpenCount++
        } else {
            adsOpenCount = defaultMaxClickCount
        }

        AppPreferences.getInstance().preferences.putInt("sidebar_swipe_ads_open_count", adsOpenCount)
    }

    fun openSwipeAdsIfEligible(activity: AppCompatActivity): Boolean {
        // A finishing activity gets false and leaves the counter untouched.
        if(activity.isFinishing) {
            return false
        }

        val shouldShowSwipeAds = shouldShowSwipeAds()

        if(shouldShowSwipeAds) {
            // The result comes back to this activity's onActivityResult under request code 102.
            activity.startActivityForResult(LauncherUtils.getPremiumScreenIntent(activity, "swipe_ads"),
                    102)
            AppPreferences.getInstance().preferences.putInt("sidebar_swipe_ads_open_count", 0)
        }

        return shouldShowSwipeAds
    }

    fun openSwipeAds(context: Context): Boolean {
        val shouldShowSwipeAds = shouldShowSwipeAds()
        if(shouldShowSwipeAds) {
            val intent = LauncherUtils.getPremiumScreenIntent(context, "swipe_ads")
            // NEW_TASK lets this start from a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            context.startActivity(intent)

            AppPreferences.getInstance().preferences.putInt("sidebar_swipe_ads_open_count", 0)
        }

        return shouldShowSwipeAds
    }

    /**
     * Needs both flags plus an exact match. With max 3 it is true only at count 3. With max 0 the
     * count stays 0 and matches on every call.
     */
    private fun shouldShowSwipeAds(): Boolean {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val adsOpenCount = AppPreferences.getInstance().preferences.getInt("sidebar_swipe_ads_open_count", 0)
        val maxClickCount = firebaseRemoteConfig.getLong("sidebar_payment_dialog_max_click_count").toInt()

        return firebaseRemoteConfig.getBoolean("weatherport_show_premium_ui")
                && firebaseRemoteConfig.getBoolean("enable_premium_feature")
                && adsOpenCount == maxClickCount
    }
}
