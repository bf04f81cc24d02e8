/*
 * Robolectric tests of the premium billing screen: each test turns on remote-config flags with
 * serverConfig, opens the screen from an intent, waits for the plans to load, and then checks the
 * button texts, the feature rows and the analytics events. A sink registered in setUp records
 * every analytics event as a "name:value:value2" string, so the assertions search a list of
 * strings. setUp and tearDown reset the billing service, its retry counter, the launcher singleton
 * and the remote config, so that every test starts from the same state. WorkManager uses a
 * synchronous executor, so queued work runs on the thread that enqueues it.
 */
package com.welrovan.android.billing.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.vending.billing.BillingService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.Screens
import com.welrovan.android.WelcomeSplashScreen
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.serverConfig
import velbelio.AnalyticsEvent
import velbelio.AppPreferences
import velbelio.EventRegistry
import velbelio.EventSink
import java.util.concurrent.CopyOnWriteArrayList
import velbelio.BillingManager
import velbelio.BillingPreferenceRepository
import velbelio.BillingRepository
import velbelio.DeviceUtils
import velbelio.LauncherAppState
import velbelio.LauncherUtils
import velbelio.OfferDialogFragment
import velbelio.await

/** The premium screen over the store's billing stand-in, which answers every purchase unpaid. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * A copy-on-write list lets the sink add events from any thread while the test reads or clears
     * the list.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val sink = object : EventSink {
        override fun send(event: AnalyticsEvent) {
            // listOfNotNull drops missing params, so a cancel event with only strvalue
            // "premium_yearly" becomes "billing_screen_user_canceled:premium_yearly", with no
            // trailing colon.
            events.add(listOfNotNull(event.mName, event.params["strvalue"], event.params["strvalue2"]).joinToString(":"))
        }
        override fun flush() {}
    }

    @Before
    fun setUp() {
        // The sink is registered before any screen opens, so the screen-open event is captured
        // too.
        EventRegistry.register(sink)
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        BillingService.reset()
        BillingRepository.RetryPolicy.resetRetryCounter()
        LauncherAppState.sInstance = null
        // Acquiring a client for the settings authority brings its provider up before a screen
        // reads it. The client is closed at once because it is not needed after that.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
    }

    @After
    fun tearDown() {
        EventRegistry.unregister(sink)
        BillingService.reset()
        // Clearing the server values and then fetching and activating again leaves the app's
        // remote config without this test's flags.
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // The loop runs pending main-thread work and sleeps briefly so background work can
        // progress, stopping when the condition holds or after 10 s. The final assert reports
        // `what` if the condition never became true.
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, condition())
    }

    /** The activity that answers the intent, started with it. */
    private fun open(intent: Intent): BillingActivity {
        val resolved = app.packageManager.resolveActivity(intent, 0)
        // This checks that the manifest routes the intent to BillingActivity, because build would
        // start that class even if the intent pointed elsewhere.
        assertEquals(BillingActivity::class.java.name, resolved!!.activityInfo.name)
        return screens.build(BillingActivity::class.java, intent).setup().get()
    }

    private fun text(activity: BillingActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun plansShown(activity: BillingActivity) =
        waitFor("plans shown") { activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }

    private fun features(activity: BillingActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.featuresRecyclerview)
        // The list creates its row views only after it is measured and laid out. A 1080×1920 frame
        // is tall enough for all three feature rows, and childCount counts only rows that were
        // laid out.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_feature_title).text.toString()
        }
    }

    @Test
    fun onboardingFromTheLauncherOpensThePremiumScreenWithThePlansAndTheirPrices() {
        serverConfig("enable_premium_feature" to "true", "show_premium_onboarding_ui" to "true")
        // With onboarding not completed, the launcher starts the welcome splash instead of showing
        // the home screen.
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", false)
        val launcher = screens.build(Launcher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val splash = screens.build(WelcomeSplashScreen::class.java,
            shadowOf(launcher).nextStartedActivity).setup().get()
        // The splash's next button is what starts the premium screen, which is then taken from the
        // splash's next started activity.
        splash.findViewById<View>(R.id.next_btn).performClick()

        val premium = open(shadowOf(splash).nextStartedActivity)
        plansShown(premium)

        assertEquals("Upgrade now\n$19.99/year", text(premium, R.id.tv_yearly_premium))
        assertEquals("Upgrade now\n$2.99/month", text(premium, R.id.tv_monthly_premium))
        assertEquals(listOf("No ads", "Real-time weather alerts", "Extended forecast"), features(premium))
    }

    @Test
    fun eachPaywallVariantShowsItsPlansWithThePricesAndBuysThePlanTapped() {
        // code is the value sent as the UI variant; id is the suffix of the screen-open event; a
        // null monthly means the monthly button must be hidden; yearlyId is the button that is
        // tapped; bought is the product expected in the cancel event.
        data class Variant(val code: String, val id: String, val monthly: String?, val yearly: String?, val yearlyId: Int,
                           val bought: String = "premium_yearly")
        // Variants 4 and 5 put the buy action on the free-trial button. Variant 6 shows the
        // monthly price in the yearly button's place and buys premium_monthly.
        val variants = listOf(
            Variant("1", "option-1", "Upgrade now\n$2.99/month", "Upgrade now\n$19.99/year", R.id.tv_yearly_premium),
            Variant("2", "option-2", "Upgrade now\n$2.99/month", "Upgrade now\n $19.99", R.id.tv_yearly_premium),
            Variant("4", "option-4", "Upgrade now\n$2.99/month", "Start your 7-day free trial", R.id.tv_free_trial),
            Variant("5", "option-5", "Upgrade now\n$2.99/month", "Start your 7-day free trial", R.id.tv_free_trial),
            Variant("6", "option-6", null, "Upgrade now\n$2.99/month", R.id.tv_yearly_premium, "premium_monthly"),
            Variant("7", "option-7", null, "Upgrade now\n$19.99/year", R.id.tv_yearly_premium))
        for (variant in variants) {
            serverConfig("enable_premium_feature" to "true", "weatherport_payment_ui_variant" to variant.code)
            val premium = open(LauncherUtils.getPremiumScreenIntent(app, "settings"))
            plansShown(premium)

            val monthly = premium.findViewById<TextView>(R.id.tv_monthly_premium)
            if (variant.monthly == null) {
                assertEquals(variant.code, View.GONE, monthly.visibility)
            } else {
                assertEquals(variant.code, variant.monthly, monthly.text.toString())
            }
            assertEquals(variant.code, variant.yearly, text(premium, variant.yearlyId))
            /**
             * Every variant shows the same three features.
             */
            assertEquals(variant.code, 3, features(premium).size)

            /**
             * The "settings" source passed to getPremiumScreenIntent and the variant id both
             * appear in the open event.
             */
            assertTrue(variant.code, "premium_screen_open:settings:${variant.id}" in events)

            premium.findViewById<View>(variant.yearlyId).performClick()
            /**
             * The billing service answers each purchase unpaid, so the only result to wait for is
             * a cancel event for the product tapped.
             */
            waitFor("${variant.code}: purchase of ${variant.bought} answered not bought") {
                "billing_screen_user_canceled:${variant.bought}" in events
            }
            assertFalse(BillingManager.isPremium())
            /**
             * Events are cleared so the next variant cannot pass on events left over from an
             * earlier one.
             */
            events.clear()
        }
    }

    @Test
    fun cancelledPurchaseShowsTheDiscountOfferWhosePurchaseIsAnsweredNotBoughtToo() {
        serverConfig("enable_premium_feature" to "true", "enable_instant_discount" to "true",
            "yearly_offer_subscription_discount" to "30")
        val premium = open(LauncherUtils.getPremiumScreenIntent(app, "settings"))
        plansShown(premium)

        // The yearly purchase is answered unpaid, and with instant discount on, that answer opens
        // the offer dialog.
        premium.findViewById<View>(R.id.tv_yearly_premium).performClick()
        waitFor("offer shown") { premium.supportFragmentManager.findFragmentByTag("##OfferDialogFragment##") != null }
        val offer = premium.supportFragmentManager.findFragmentByTag("##OfferDialogFragment##") as OfferDialogFragment
        assertEquals("Get 30% off the yearly plan today", offer.binding.offHeading.text.toString())
        // 30% off $19.99 is $13.99, shown with the full price in brackets. The price arrives after
        // the dialog appears, so the test waits for it.
        waitFor("offer price shown") { offer.binding.tvDescription.text.toString() == "$13.99 ($19.99)" }

        offer.binding.upgradeNow.performClick()
        waitFor("offer purchase answered") { "billing_screen_user_canceled:premium_yearly_offer" in events }
        assertFalse(BillingManager.isPremium())
        assertTrue("instant_discount_screen_open" in events)
    }

    /** A user of this test's own (DeviceUtils keeps the prefs of the test that built it). */
    private fun newUser(id: String) {
        for (singleton in listOf(DeviceUtils::class.java, BillingPreferenceRepository::class.java)) {
            // Each singleton's static instance field is cleared by reflection, so that obtain
            // builds new ones with this test's callback.
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        DeviceUtils.obtain(app, object : DeviceUtils.BillingCallback {
            // The callback reports a non-premium user whose id is the one given.
            override fun isPremium() = false
            override fun getUserId() = id
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
    }

    @Test
    fun screenIsGatedByRemoteConfigAndASubscriberIsSentToTheStoresSubscriptionPage() {
        newUser("premium-screen")
        val closed = open(LauncherUtils.getPremiumScreenIntent(app, "settings"))
        // Without enable_premium_feature, the screen finishes as soon as it opens.
        assertTrue("premium feature off", closed.isFinishing)

        serverConfig("enable_premium_feature" to "true")
        // The url extra is the page the screen opens after a successful purchase.
        val premium = open(LauncherUtils.getPremiumScreenIntent(app, "settings").putExtra("url", "https://example.org/welcome"))
        plansShown(premium)
        // Completing the purchase on the billing service is the one path in these tests that ends
        // in a paid subscription.
        BillingService.completePurchase(app, "premium_yearly")
        waitFor("bought") { BillingManager.isSubscribed() && premium.isFinishing }
        assertEquals("https://example.org/welcome", shadowOf(premium).nextStartedActivity.dataString)

        val subscribed = open(LauncherUtils.getPremiumScreenIntent(app, "settings"))
        // A user who is already subscribed does not see the plans: the screen finishes and opens
        // the store's subscription page for the current sku and this package.
        assertTrue(subscribed.isFinishing)
        assertEquals("https://play.google.com/store/account/subscriptions?sku=${BillingManager.getSubscriptionSku()}&package=com.welrovan.android",
            shadowOf(subscribed).nextStartedActivity.dataString)
        // The subscription is turned off so that later tests start with a non-subscriber.
        BillingManager.setSubscriptionActive(false)
    }
}
