/*
 * Drives the billing code against BillingService under Robolectric. It covers listing the
 * subscriptions named by remote config and a purchase flow answered as cancelled. It also covers a
 * paid purchase that turns premium on, an hourly status check that turns it off, and connection
 * retries with backoff. Answers arrive on other threads and through the main looper, so waitFor
 * idles the looper and polls until a condition holds or 10 s pass. setUp resets BillingService and
 * the retry counter and installs a synchronous test WorkManager. user rebuilds the DeviceUtils and
 * preference singletons for a fresh user id.
 */
package velbelio

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.android.billing.worker.PurchaseAcknowledgeWorker
import com.android.billing.worker.PurchaseStatusWorker
import com.android.vending.billing.BillingService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Billing over the store's billing stand-in: products, an unpaid flow, a paid purchase, the status check, reconnecting. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    @Before
    fun setUp() {
        // Both resets clear state kept across tests in the process, which the retry test's
        // connection counts depend on.
        BillingService.reset()
        BillingRepository.RetryPolicy.resetRetryCounter()
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun tearDown() {
        BillingService.reset()
    }

    /**
     * A user of their own for each test, so no premium flag is left from another. DeviceUtils and
     * BillingPreferenceRepository keep the prefs of the test that built them: they are built again
     * on this test's, where BillingRepository writes.
     */
    private fun user(id: String) {
        for (singleton in listOf(DeviceUtils::class.java, BillingPreferenceRepository::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        DeviceUtils.obtain(app, object : DeviceUtils.BillingCallback {
            override fun isPremium() = false
            override fun getUserId() = id
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
    }

    /**
     * Idles the main looper every 10 ms so posted callbacks run. If condition is still false after
     * 10 s, it fails with the what message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, condition())
    }

    /**
     * Constructing the view model starts the connection, and its setup answer lands in
     * purchaseResult, which must be OK.
     */
    private fun connected(): BillingViewModel {
        val viewModel = BillingViewModel(app)
        waitFor("billing connected") { viewModel.purchaseResult.value != null }
        assertEquals(BillingClient.BillingResponseCode.OK, viewModel.purchaseResult.value!!.responseCode)
        return viewModel
    }

    private fun products(viewModel: BillingViewModel, vararg keys: String): List<BillingOption> {
        // The keys are remote config names. Their values are the product ids queried, as
        // subscriptions.
        viewModel.querySkuDetails(keys.map { remoteConfig.getString(it) }, BillingClient.SkuType.SUBS)
        waitFor("products listed") { viewModel.skuDetailsData.value != null }
        return viewModel.skuDetailsData.value!!
    }

    /**
     * startWork returns a future. waitFor keeps the main looper moving until the future is done,
     * so get() then returns without blocking.
     */
    private fun run(worker: ListenableWorker): ListenableWorker.Result {
        val result = worker.startWork()
        waitFor("worker done") { result.isDone }
        return result.get()
    }

    /**
     * Counts premium-update broadcasts whose isPremium extra equals the wanted value. The default
     * is the opposite value, so a broadcast without the extra is never counted.
     */
    private fun premiumBroadcasts(isPremium: Boolean) = shadowOf(app).broadcastIntents
        .count { it.action == "action_premium_update" && it.getBooleanExtra("isPremium", !isPremium) == isPremium }

    @Test
    fun standInListsTheSubscriptionsRemoteConfigNamesWithPrices() {
        val viewModel = connected()

        val plans = products(viewModel, "monthly_billing_product_id", "yearly_billing_product_id")

        assertEquals(listOf("premium_monthly", "premium_yearly"), plans.map { it.sku })
        assertEquals("$2.99", SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.MONTHLY, plans)!!.price)
        // Prices are in micro units, so 19_990_000 is 19.99 in the product's currency.
        assertEquals(19_990_000L, SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.YEARLY, plans)!!.priceAmountMicros)
        viewModel.endDataSourceConnection()
    }

    @Test
    fun purchaseFlowIsAnsweredNotBought() {
        user("billing-flow")
        val activity = screens.build(AppCompatActivity::class.java).setup().get()
        val viewModel = connected()
        val yearly = products(viewModel, "yearly_billing_product_id").single()

        // The flow is answered USER_CANCELED with no purchases, so premium must stay off and no
        // premium-on broadcast may go out.
        viewModel.startPurchase(activity, yearly, "test")
        waitFor("flow answered") { viewModel.connectionState.value != null }

        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, viewModel.connectionState.value!!.billingResult.responseCode)
        assertNull(viewModel.connectionState.value!!.purchases)
        // Runs any broadcast still posted before checking that none went out.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(DeviceUtils.hasPremium())
        assertEquals(0, premiumBroadcasts(true))
        viewModel.endDataSourceConnection()
    }

    @Test
    fun paidPurchaseMakesThePremiumUserAndIsAcknowledged() {
        user("billing-paid")
        val viewModel = connected()

        // Returns the new purchase token, used below to check acknowledgement before and after the
        // worker runs.
        val token = BillingService.completePurchase(app, "premium_yearly")!!

        waitFor("premium") { DeviceUtils.getPurchasedProductId() == "premium_yearly" }
        assertTrue(DeviceUtils.hasPremium())
        assertTrue(premiumBroadcasts(true) > 0)
        assertEquals(0, premiumBroadcasts(false))
        // The hourly status check is scheduled (its first run finds the subscription), the acknowledgement queued.
        val statusCheck = WorkManager.getInstance(app).getWorkInfosForUniqueWork("##PurchaseStatusWorker").get().single()
        assertEquals(TimeUnit.HOURS.toMillis(1), statusCheck.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(PurchaseAcknowledgeWorker::class.java.name).get().size)
        assertFalse(BillingService.isAcknowledged(token))

        val worker = TestListenableWorkerBuilder<PurchaseAcknowledgeWorker>(app)
            .setInputData(workDataOf("purchase_token" to token)).build()
        assertEquals(ListenableWorker.Result.success(), run(worker))
        assertTrue(BillingService.isAcknowledged(token))
        // Turns premium back off so later tests in the process start without it.
        DeviceUtils.setPremium(false)
        viewModel.endDataSourceConnection()
    }

    @Test
    fun statusWorkerTurnsPremiumOffWhenTheStoreHasNoSubscription() {
        user("billing-status")
        // Premium starts on. The worker is asked about premium_yearly, which this user was never
        // sold, and must turn premium off with exactly one broadcast.
        DeviceUtils.setPremium(true)

        val worker = TestListenableWorkerBuilder<PurchaseStatusWorker>(app)
            .setInputData(workDataOf("billing_product_id" to "premium_yearly")).build()

        assertEquals(ListenableWorker.Result.success(), run(worker))
        assertFalse(DeviceUtils.hasPremium())
        assertEquals(1, premiumBroadcasts(false))
    }

    @Test
    fun connectionIsRetriedAfter1_2_4_And8SecondsThenGivenUp() {
        // With billing unavailable, every setup attempt fails, and each failure leads to the next
        // retry until the policy gives up.
        BillingService.available = false
        val repository = BillingRepository(app, BillingPrefs(app))
        val looper = shadowOf(Looper.getMainLooper())
        // The clock moves on by each step; each retry's setup answer comes back before the next.
        fun connectionsAfter(millis: Long): Int {
            // idleFor moves the looper clock on by millis and runs what falls due. The 300 ms
            // wall-clock loop then lets a setup answer from another thread arrive and be handled.
            looper.idleFor(Duration.ofMillis(millis))
            val settle = System.currentTimeMillis() + 300
            while (System.currentTimeMillis() < settle) {
                looper.idle()
                Thread.sleep(10)
            }
            return BillingService.connections.get()
        }

        repository.startConnection()

        // Timeline: one connection at once, still one at 999 ms, the second at 1000 ms, the third
        // at 3000, the fourth at 7000, and the fifth at 15000. No more follow a minute later.
        assertEquals(1, connectionsAfter(0))
        assertEquals(1, connectionsAfter(999))
        assertEquals(2, connectionsAfter(1))
        assertEquals(3, connectionsAfter(2000))
        assertEquals(4, connectionsAfter(4000))
        assertEquals(5, connectionsAfter(8000))
        assertEquals(5, connectionsAfter(60_000))
        // Once retries stop, the client is left not ready.
        assertFalse(repository.playStoreBillingClient.isReady())
        repository.disconnect()
    }
}
