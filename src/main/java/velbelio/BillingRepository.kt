/*
 * Connects to the Play billing client, publishes connection, subscription-support and purchase
 * outcomes through LiveData, and hands follow-up work for confirmed subscription purchases to
 * background jobs. startConnection must run first because it builds the lateinit client that every
 * other method uses. The repository registers itself as both connection and purchase listener, so
 * setup results arrive in onBillingSetupFinished and purchase results in onPurchasesUpdated.
 * Failed setups and disconnects go through RetryPolicy, whose shared counter spaces reconnect
 * attempts exponentially and is reset only after a successful setup. Confirmed purchases are
 * processed on an IO coroutine, where they set premium status, enqueue acknowledgement and
 * status-check work, store the product id and log analytics.
 */
package velbelio

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.billing.worker.PurchaseAcknowledgeWorker
import com.android.billing.worker.PurchaseStatusWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow

class BillingRepository(
    private val application: Application,
    private val billingSharedPreference: BillingPrefs
) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Assigned only in startConnection; reading it before that throws
     * UninitializedPropertyAccessException, and each call to startConnection replaces it with a
     * new client.
     */
    lateinit var playStoreBillingClient: BillingClient
    private val purchaseResultsMutable = MutableLiveData<BillingClientResponse>()
    val purchaseResults: LiveData<BillingClientResponse> get() = purchaseResultsMutable

    private val subscriptionResultsMutable = MutableLiveData<BillingResult>()
    val subscriptionResults: LiveData<BillingResult> get() = subscriptionResultsMutable

    private val connectionStateMutable = MutableLiveData<ConnectionState>()
    val connectionState: LiveData<ConnectionState> get() = connectionStateMutable

    /**
     * Sent as the source value of the success event, while analyticsSource goes with the failure
     * events logged at the end of onPurchasesUpdated.
     */
    var purchaseSource: String? = ""
    var analyticsSource: String? = null
    /**
     * Purchase handling launched here runs on the IO dispatcher, so the queryPurchases lookup and
     * the preference write stay off the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        var analyticsString: String? = null


        // Each listed failure code maps to one analytics event name; OK and any unlisted code
        // leave the name null, so no failure event is logged for them.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.ERROR -> analyticsString =
                "billing_screen_just_error"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> analyticsString =
                "billing_screen_billing_unavailable"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> analyticsString =
                "billing_screen_dev_error"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> analyticsString =
                "billing_screen_item_not_owned"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> analyticsString =
                "billing_screen_item_unavailable"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> analyticsString =
                "billing_screen_service_disconnected"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> analyticsString =
                "billing_screen_service_unavailable"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> analyticsString =
                "billing_screen_service_timeout"
            BillingClient.BillingResponseCode.USER_CANCELED -> analyticsString =
                "billing_screen_user_canceled"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> analyticsString =
                "billing_screen_feature_not_supported"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> analyticsString =
                "already_subscribed"
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    // A purchase counts only if its product id also appears among the client's
                    // active subscriptions and its state is PURCHASED, so pending purchases are
                    // skipped.
                    scope.launch {
                        purchases.forEach { purchase ->
                            if (hasMatchingPurchase(purchase) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                DeviceUtils.setPremium(true)
                                // Purchase JSON without the acknowledged key is treated as already
                                // acknowledged, so only an explicit false enqueues the
                                // acknowledgement work.
                                if (!purchase.jsonObject.optBoolean("acknowledged", true)) {
                                    acknowledgePurchase(purchase)
                                }
                                PurchaseStatusWorker.schedulePeriodicCheck(
                                    application.applicationContext,
                                    purchase.productId
                                )
                                val purchaseProductId = purchase.productId
                                billingSharedPreference.prefs.edit()
                                    .putString("purchased_product_id", purchaseProductId)
                                    .apply()
                                Analytics.log(
                                    AnalyticsEvent.create("subscription_success")
                                        .put("strvalue", purchaseSource)
                                        .put("strvalue2", purchase.productId)
                                )
                            }
                        }
                    }
                }
            }
        }


        // Published for every response code, failures included, together with the raw purchase
        // list; setting a LiveData value must happen on the main thread.
        purchaseResultsMutable.value = (BillingClientResponse(billingResult, purchases))
        analyticsString?.let { analyticsEventString ->
            Analytics.log(
                AnalyticsEvent.create(analyticsEventString)
                    .put("strvalue", analyticsSource)
            )
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Transient setup errors go to RetryPolicy, where delays grow from 1000 ms to 8000 ms over
        // four attempts before retries stop.
        when (billingResult.responseCode) {

            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                RetryPolicy.connectionRetryPolicy { ensureConnected() }
            }

            BillingClient.BillingResponseCode.OK -> {
                val checkSubscriptionSupported =
                    playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                // Subscription support is checked separately from connection success: a non-OK
                // answer is republished as a built FEATURE_NOT_SUPPORTED result, otherwise the
                // original setup result is passed on.
                checkSubscriptionSupported.apply {
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        subscriptionResultsMutable.value =
                            BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
                                .build()
                    } else {
                        subscriptionResultsMutable.value = billingResult
                    }
                }
                // Reset only here, so after a successful setup the next run of failures starts its
                // backoff again at 1000 ms.
                RetryPolicy.resetRetryCounter()
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                subscriptionResultsMutable.value = billingResult
            }

            else -> {
                "error while service connection: ${billingResult.debugMessage}"
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Disconnects share the counter with setup failures, so both together use up the same
        // retry budget.
        RetryPolicy.connectionRetryPolicy { ensureConnected() }
    }

    fun disconnect() {
        playStoreBillingClient.endConnection()
    }

    fun startConnection() {
        // Observers see Connecting before the client is built; the only place that publishes
        // Connected is LaunchBillingFlowAction.
        connectionStateMutable.value = ConnectionState.Connecting
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this).build()
        ensureConnected()
    }

    private fun ensureConnected() {
        // Skips startConnection when the client already reports ready, so a delayed retry that
        // fires after a successful reconnect does nothing.
        if (!playStoreBillingClient.isReady()) {
            playStoreBillingClient.startConnection(this)
        }
    }

    suspend fun querySkuDetails(skuList: List<String>, type: String): List<SkuDetails>? {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(type)
            .build()
        // Wraps the asynchronous callback in a suspension: the coroutine resumes once the library
        // calls back, and the returned list may be null.
        val result = suspendCoroutine<SkuDetailsResult> { continuation ->
            playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                continuation.resume(SkuDetailsResult(billingResult, skuDetailsList))
            }
        }
        return result.skuDetailsList
    }

    private fun hasMatchingPurchase(purchase: Purchase): Boolean {
        // Reads the client's subscription purchases only; a null list makes the check return
        // false.
        val activePurchases = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList
        return activePurchases?.any {
            it.productId == purchase.productId
        } ?: false
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val applicationContext = application.applicationContext
        Logger2.log("purchase acknowledge worker started")
        val inputData = Data.Builder().putString("purchase_token", purchase.purchaseToken)
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED).build()
        // Runs only with a connected network and retries with exponential backoff starting at 5
        // seconds; the worker receives just the token under the purchase_token key.
        val request = OneTimeWorkRequest.Builder(PurchaseAcknowledgeWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 5L, TimeUnit.SECONDS)
            .setInputData(inputData.build())
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(applicationContext).enqueue(request)
    }


    /**
     * Packages a billing flow launch as a no-argument function, so it fits wherever a () -> Unit
     * task is accepted, such as taskExecutionRetryPolicy; it marks the connection Connected before
     * launching.
     */
    class LaunchBillingFlowAction(
        private val repository: BillingRepository,
        private val activity: Activity,
        private val billingFlowParams: BillingFlowParams
    ) : () -> Unit {

        override fun invoke() {
            repository.connectionStateMutable.value = ConnectionState.Connected
            repository.playStoreBillingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    object RetryPolicy {
        const val MAX_RETRY_COUNT = 5
        const val BASE_DELAY_MS = 500L
        /**
         * Starts at 1 rather than 0, so the first delay is 2^1 × 500 = 1000 ms; every caller of
         * connectionRetryPolicy shares it.
         */
        private val retryCounter = AtomicInteger(1)

        fun resetRetryCounter() {
            retryCounter.set(1)
        }

        fun connectionRetryPolicy(block: () -> Unit) {
            CoroutineScope(Job() + Dispatchers.Main).launch {
                // The counter increments even when the attempt is refused, so once it passes the
                // limit every call does nothing until resetRetryCounter runs. Example: counts 1,
                // 2, 3 and 4 wait 1000, 2000, 4000 and 8000 ms; count 5 skips the block.
                val retryCount = retryCounter.getAndIncrement()
                if (retryCount < MAX_RETRY_COUNT) {
                    delay((2f.pow(retryCount) * BASE_DELAY_MS).toLong())
                    block.invoke()
                }
            }
        }

        fun taskExecutionRetryPolicy(
            billingClient: BillingClient,
            listener: BillingRepository,
            task: () -> Unit
        ) {
            // Unlike connectionRetryPolicy this counts nothing: if the client is not ready it
            // starts a connection, waits a fixed 2000 ms, then runs the task whether or not the
            // connection finished.
            CoroutineScope(Job() + Dispatchers.Main).launch {
                if (!billingClient.isReady()) {
                    billingClient.startConnection(listener)
                    delay(2000L)
                }
                task()
            }
        }

    }

    /**
     * Only these two states are published; no disconnected state exists.
     */
    sealed class ConnectionState {
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
    }

    companion object

}
