/*
 * Runs the premium subscription screen: onCreate either exits (feature flag off), sends an
 * already-subscribed user to the Play Store subscription page, or builds the payment view and
 * starts watching three LiveData streams on BillingViewModel. A response code of 0 on
 * purchaseResult asks for the monthly and yearly products; skuDetailsData then binds those plans
 * and keeps the yearly one in selectedSku. Purchase outcomes arrive on connectionState: success
 * opens the optional url and finishes, while a cancel can show a discount offer built from
 * selectedSku. Every exit path opens Launcher first when the original intent came from onboarding.
 */
package com.welrovan.android.billing.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.BillingClientResponse
import velbelio.BillingManager
import velbelio.BillingOptionView
import velbelio.BillingResult
import velbelio.BillingViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import velbelio.Logger2
import kotlinx.coroutines.Job
import velbelio.LauncherChooser
import kotlinx.coroutines.MainScope
import androidx.lifecycle.Observer
import velbelio.OfferDialogFragment
import velbelio.PaymentUiProvider
import velbelio.RemoteConfigHelper
import velbelio.SkuDetails
import velbelio.SubscriptionPeriod
import androidx.lifecycle.ViewModelProvider

import com.android.billing.model.OfferProduct
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.Launcher
import com.welrovan.android.R

/**
 * Acts as its own CoroutineScope through MainScope, and as the listener for both the plan view and
 * the offer dialog.
 */
class BillingActivity : AppCompatActivity(), OfferDialogFragment.DismissListener,
    BillingOptionView.OnBillingViewItemClickListener, CoroutineScope {
    private lateinit var viewModel: BillingViewModel
    /**
     * Set by SkusObserver to the yearly match; it stays null until SKUs arrive or when none
     * matches, and then the cancel branch shows no offer.
     */
    private var selectedSku: SkuDetails? = null
    /**
     * Read from the "url" extra; it is opened in a browser only after a successful purchase that
     * carries a non-null purchase list.
     */
    private var url: String? = null
    /**
     * Assigned only in the last branch of onCreate; the other branches just call finish().
     */
    private lateinit var billingView: BillingOptionView
    private var fromScreen: String? = null
    private var handler: Handler? = null
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // Branches are checked in order, so with the flag off nothing else is set up.
            !RemoteConfigHelper.getBoolean("enable_premium_feature") -> finish()
            BillingManager.isSubscribed() -> {
                // Already subscribed: send the user to the Play Store subscription page
                try {
                    // The SKU and package name are put into the Play Store subscriptions URL;
                    // finish() runs whether or not the launch succeeds.
                    val sku = BillingManager.getSubscriptionSku()
                    val appPackageName = packageName
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                String.format(
                                    "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                                    sku,
                                    appPackageName
                                )
                            )
                        )
                    )
                    Analytics.log(AnalyticsEvent.create("manage_subscription_click"))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "Google Play store not found", Toast.LENGTH_SHORT).show()
                }
                finish()
            }
            else -> {
                // Runs before the view and analytics so that fromScreen is already filled for the
                // open event.
                handleIntent(intent)
                billingView = PaymentUiProvider.getPaymentUi()
                // A null view calls finish(), which does not return, so the view model and
                // observers below are still set up.
                billingView.createView(this)?.let {
                    setContentView(it)
                    billingView.setOnClickListener2(this)
                } ?: finish()
                viewModel =
                    ViewModelProvider(this).get(BillingViewModel::class.java)
                handler = Handler()
                // Each observer is bound to this activity's lifecycle and holds the activity to
                // reach its fields.
                viewModel.skuDetailsData.observe(this, SkusObserver(this))
                viewModel.purchaseResult.observe(this, SupportObserver(this))
                viewModel.connectionState.observe(this, PurchaseObserver(this))
                Analytics.log(AnalyticsEvent.create("premium_screen_open").put("strvalue", fromScreen).put("strvalue2", billingView.getOptionId()))
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private class SkusObserver(private val billingActivity: BillingActivity) : Observer<List<SkuDetails>> {
        override fun onChanged(skus: List<SkuDetails>) {
            billingActivity.billingView.bindPlans(skus)
            // Only the YEARLY plan is kept, because the discount offer is built from its price.
            billingActivity.selectedSku = SubscriptionPeriod.findMatchingSkuDetails(
                SubscriptionPeriod.YEARLY,
                skus
            )
        }
    }

    /**
     * Handles code -2 by closing with a toast and code 0 by querying products; any other code is
     * ignored.
     */
    private class SupportObserver(private val billingActivity: BillingActivity) : Observer<BillingResult> {
        override fun onChanged(result: BillingResult) {
            val responseCode = result.responseCode
            when {
                // Feature not supported
                responseCode == -2 -> {
                    Toast.makeText(
                        billingActivity,
                        "Hey, in-app subscriptions aren't supported on your device",
                        Toast.LENGTH_LONG
                    )
                        .show()
                    billingActivity.finish()
                }
                // Billing client connected
                responseCode == 0 -> {
                    // Product ids come from remote config in monthly-then-yearly order, queried as
                    // type "subs".
                    billingActivity.viewModel.querySkuDetails(
                        listOf(
                            FirebaseRemoteConfig.getInstance().getString("monthly_billing_product_id"),
                            FirebaseRemoteConfig.getInstance().getString("yearly_billing_product_id")
                        ),
                        "subs"
                    )
                }
            }
        }
    }

    private class PurchaseObserver(private val billingActivity: BillingActivity) : Observer<BillingClientResponse> {
        override fun onChanged(clientResponse: BillingClientResponse) {
            // The code and debug message are logged before any branch is chosen, so ignored codes
            // still leave a trace.
            val responseCode = clientResponse.billingResult.responseCode
            Logger2.log("billing client response: $responseCode ${clientResponse.billingResult.debugMessage}")
            when (responseCode) {
                // Purchase succeeded
                0 -> {
                    billingActivity.url?.let {
                        if (clientResponse.purchases != null) {
                            LauncherChooser.openUrlInBrowser(billingActivity, it, false)
                        }
                    }

                    // Reads the activity's intent rather than fromScreen; onNewIntent updates
                    // fromScreen but does not call setIntent, so the two can differ.
                    if ("on_boarding_screen" == billingActivity.intent.getStringExtra("from_screen")) {
                        billingActivity.launchLauncher()
                    }
                    billingActivity.finish()
                }
                // Item already owned
                7 -> {
                    billingActivity.finish()
                }
                // User canceled: optionally offer a discount on the yearly plan
                1 -> {
                    // Returns from onChanged with no offer when no yearly SKU was found.
                    val plan = billingActivity.selectedSku ?: return
                    if (FirebaseRemoteConfig.getInstance().getBoolean("enable_instant_discount")) {
                        val offerId =
                            FirebaseRemoteConfig.getInstance().getString("yearly_offer_billing_product_id")
                        val discount =
                            FirebaseRemoteConfig.getInstance().getLong("yearly_offer_subscription_discount")

                        OfferDialogFragment.show(
                            billingActivity,
                            OfferProduct(offerId, discount.toInt(), plan.price)
                        )
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // The view is stopped before the framework's onStop runs.
        billingView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancel the activity's coroutine scope
        val job = coroutineContext[Job]
            ?: throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $this")
        job.cancel(null)
    }

    /**
     * Starts the purchase, then logs a label for the chosen plan.
     */
    override fun onPlanClick(skuDetails: SkuDetails) {
        viewModel.startPurchase(this, skuDetails, fromScreen)
        // A non-empty free trial gives the "free" string; otherwise the first SubscriptionPeriod
        // whose type equals the SKU type picks the monthly or yearly string, and anything else
        // gives "". For example, no trial and a MONTHLY type logs the monthly string.
        val period =
            if (skuDetails.freeTrialPeriod.isNotEmpty()) getString(R.string.free) else SubscriptionPeriod.values()
                .firstOrNull { it.type == skuDetails.type }
                ?.let {
                    when (it) {
                        SubscriptionPeriod.MONTHLY -> getString(R.string.monthly)
                        SubscriptionPeriod.YEARLY -> getString(R.string.yearly)
                        else -> ""
                    }
                } ?: ""
        Analytics.log(
            AnalyticsEvent.create("buy_button_clicked")
                .put("strvalue", period)
                .put("strvalue2", fromScreen)
        )
    }

    override fun onFinish() {
        // Goes through onBackPressed so that closing the offer dialog follows the same exit rules
        // as Back.
        onBackPressed()
    }

    override fun onBackPressed() {
        if ("on_boarding_screen" == intent.getStringExtra("from_screen")) {
            launchLauncher()
        } else if ("swipe_ads" == intent.getStringExtra("from_screen")) {
            // Result code 103 is set before super finishes the activity, so the caller from
            // swipe_ads receives it.
            setResult(103)
        }
        super.onBackPressed()
    }

    private fun launchLauncher() {
        // The extra tells Launcher not to show its chooser.
        startActivity(Intent(this, Launcher::class.java).apply { putExtra("show_chooser", false) })
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent leaves url and fromScreen unchanged; a missing extra sets them to null.
        if (null != intent) {
            url = intent.getStringExtra("url")
            fromScreen = intent.getStringExtra("from_screen")
            if ("subscription_notification" == fromScreen) {
                Analytics.log(AnalyticsEvent.create("premium_subscription_alert_clicked"))
            }
        }
    }

    override fun onDismiss() {
        // Same launcher rule as Back, but it never sets result 103.
        if ("on_boarding_screen" == intent.getStringExtra("from_screen")) {
            launchLauncher()
        }
        finish()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
