/*
 * Exercises three ad paths under Robolectric while a local server records pixels and serves remote
 * config. They are a banner that loads into its feed row and logs an impression, the gate deciding
 * whether premium users see an ad unit, and a rewarded ad that grants eligibility only once
 * watched to the end. The tests share process-wide singletons. So reset clears the served config
 * and refetches it, and the premium test clears the cached BillingPreferenceRepository. Pixels are
 * sent off the test thread, so the banner test polls LocalServer.pixels until a deadline.
 */
package velbelio

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.Screens
import com.welrovan.android.myweather.R
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ads over the Google Mobile Ads stand-in: a banner's impression, the premium gate, a reward. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @get:Rule val screens = Screens()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun reset() {
        // Clearing the server's map is not enough, because the app reads activated values. The
        // awaited fetchAndActivate replaces them before the next test.
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bannerLoadsIntoItsRowAndItsImpressionIsLogged() {
        // Inflated against a parent only for its layout params, not attached. The assertion after
        // loading checks the ad view became child 0 of the row's ad_container.
        val row = LayoutInflater.from(context)
            .inflate(R.layout.row_item_feed_ad_view, FrameLayout(context), false) as LinearLayout
        val adView = PublisherAdView(context)
        adView.adUnitId = "forecast-banner-7"
        adView.setAdSizes(AdSize.BANNER)
        // The slot's unit id matches adView.adUnitId. Its last argument is the ad_source value the
        // impression pixel must carry.
        val slot = FeedAdItem("forecast-banner-7", AdSize.BANNER, true, "forecastfeed")
        adView.adListener = WeatherAdListener(slot, "sidebar", row, adView)

        // isLoading stays true until the main looper is idled and the load callback is delivered.
        AdUtils.loadPublisherAd(context, adView, PublisherAdRequest.Builder().build())
        assertTrue(adView.isLoading)
        idle()

        assertSame(adView, row.findViewById<FrameLayout>(R.id.ad_container)!!.getChildAt(0))
        assertEquals(View.VISIBLE, row.visibility)
        // Polls every 50 ms for up to 5 s. If no matching pixel arrives, pixel stays null and the
        // !! below fails the test.
        val end = System.currentTimeMillis() + 5000
        var pixel: Uri? = null
        while (pixel == null && System.currentTimeMillis() < end) {
            // The impression is the event with an apid; dfp_ad_loaded goes out too.
            pixel = LocalServer.pixels.map { Uri.parse(it) }.firstOrNull {
                it.getQueryParameter("ad_unit_id") == "forecast-banner-7" && it.getQueryParameter("apid") != null
            }
            Thread.sleep(50)
        }
        assertEquals("forecastfeed", pixel!!.getQueryParameter("ad_source"))
    }

    @Test
    fun premiumUsersSeeAnAdOnlyWhenItsPremiumFlagIsOn() {
        // Registers a non-premium user so the premium checks have a DeviceUtils instance to read.
        DeviceUtils.obtain(context, object : DeviceUtils.BillingCallback {
            override fun isPremium() = false
            override fun getUserId() = "user13"
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
        // An empty unit id reads false even for a non-premium user, while home-unit reads true.
        assertFalse(AdUtils.isPremiumAdEnabled("", true))
        assertTrue(AdUtils.isPremiumAdEnabled("home-unit", true))
        DeviceUtils.setPremium(true)
        try {
            // Once the user is premium, home-unit is off until remote config serves
            // home-unit_PREMIUM as "true" and it is activated.
            assertFalse(AdUtils.isPremiumAdEnabled("home-unit", true))
            LocalServer.remoteConfig["home-unit_PREMIUM"] = "true"
            await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
            assertTrue(AdUtils.isPremiumAdEnabled("home-unit", false))
        } finally {
            DeviceUtils.setPremium(false)
            // The repository keeps this test's prefs for the process; let later tests build their own.
            val cached = BillingPreferenceRepository::class.java.getDeclaredField("instance")
            cached.isAccessible = true
            cached.set(null, null)
        }
    }

    @Test
    fun rewardIsGrantedOnlyAfterTheViewerFinishesTheAd() {
        val activity = screens.build(AppCompatActivity::class.java).setup().get()
        val type = RewardType.ADDITIONAL_FORECAST_REWARD
        // Showing the dialog starts its ad load, and idle() lets that load complete before the
        // listener asks for an ad.
        RewardAdManager.showRewardDialog(activity, type.adUnitId, type, "additional_24hr_forecast")
        idle()
        var ad: RewardedAd? = null
        // The dialog's ad has loaded, so the manager hands the same one out again.
        val listener = object : RewardAdManager.RewardedAdListener {
            override fun onAdReady(loaded: RewardedAd?) { ad = loaded }
        }
        RewardAdManager.loadRewardedAdWithCallback(activity, type.adUnitId, listener)
        val fragment = activity.supportFragmentManager.findFragmentByTag("##RewardDialogFragment##") as RewardAdDialog

        fragment.dialog!!.findViewById<View>(com.android.billing.R.id.watch_ad_layout)!!.performClick()
        idle()
        // Tapping Watch shows the ad but grants nothing yet, so eligibility is still off.
        assertFalse(RewardAdEligibility.isEnabled(type))

        // Eligibility turns on only after three things happen in order: the ad reports the viewer
        // finished, it is closed, and the looper runs the callbacks.
        assertTrue(ad!!.finishWatchingForTest())
        assertTrue(ad!!.closeForTest())
        idle()
        assertTrue(RewardAdEligibility.isEnabled(type))
    }
}
