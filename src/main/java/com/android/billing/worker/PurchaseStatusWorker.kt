/*
 * Runs a WorkManager job that connects to billing and checks whether the subscription named by the
 * billing_product_id input is purchased, recording the answer through BillingManager. safeDoWork
 * suspends until BillingConnectionCallback resumes with success or retry, queries purchases only
 * after success, and ends the connection on both paths. A purchased match keeps the hourly unique
 * check scheduled, while no subscription clears the flag and cancels the tagged work. scheduleOnce
 * queues a one-off run without input under its own unique name.
 */
package com.android.billing.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import velbelio.AnalyticsEvent.AnalyticsEventFactory
import velbelio.Analytics
import androidx.work.BackoffPolicy
import velbelio.BillingClient
import velbelio.BillingManager
import velbelio.CrashLogger
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import velbelio.Purchase
import velbelio.PurchasesUpdatedListener
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class PurchaseStatusWorker(context: Context, workParams: WorkerParameters)  :  BaseLauncherWorker(context, workParams) {

    private lateinit var billingClient: BillingClient
    private val responseListener: PurchasesUpdatedListener = BillingResponseLogger

    override suspend fun safeDoWork(): Result {

        CrashLogger.logDebug("purchase status worker called")

        // runAttemptCount is 0 on the first run, so attempts 0 to 3 go ahead and the fifth, with a
        // count of 4, fails without contacting billing.
        if(runAttemptCount > 3){
            CrashLogger.logError("multiple retries failed")
            Analytics.log(AnalyticsEventFactory.create("purchase_status_max_retries_failed"))
            return Result.failure()
        }

        billingClient = BillingClient.newBuilder(context).setListener(responseListener)
            .enablePendingPurchases()
            .build()

        // Suspends until the callback resumes the continuation; when this is not success, it
        // becomes the run's result.
        val connectionResult = suspendCancellableCoroutine<Result> { continuation ->

            val callback = BillingConnectionCallback(continuation, this)
            billingClient.startConnection(callback)

        }

        if (connectionResult == Result.success()) {
            val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)

            val result = if(purchaseResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // A null list and an empty list are both treated as no subscription.
                if(purchaseResult.purchasesList == null){
                    onNoSubscription()
                }

                purchaseResult.purchasesList?.let {
                    if(it.isEmpty()){
                        onNoSubscription()
                    }else {
                        // This is null for runs queued by scheduleOnce, which sets no input data;
                        // purchases with other ids are skipped, so a non-empty list with no match
                        // changes nothing.
                        val productId = workParams.inputData.getString("billing_product_id")

                        it.forEach { item ->
                            if (item.productId == productId) {

                                if (item.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    CrashLogger.logDebug("valid subscription")
                                    BillingManager.setSubscriptionActive(true)

                                    // Re-enqueueing under UPDATE keeps the single hourly schedule
                                    // rather than adding a second one.
                                    productId?.let { id ->
                                        schedulePeriodicCheck(context, id)
                                    }

                                } else {
                                    onNoSubscription()
                                }
                            }
                        }
                    }
                }

                // A completed query succeeds whether or not a subscription was found; only a
                // failed query asks for a retry.
                Result.success()
            }
            else {
                CrashLogger.logError("error while purchase status check: ${purchaseResult.billingResult.responseCode}")
                Result.retry()
            }

            billingClient.endConnection()
            return result
        }

        // The connection did not succeed, so the callback's retry is returned after the client is
        // closed.
        billingClient.endConnection()
        return connectionResult
    }

    private fun onNoSubscription() {
        CrashLogger.logDebug("no subscription")
        BillingManager.setSubscriptionActive(false)
        // Only the periodic request carries this tag, so this stops the hourly check but not
        // scheduleOnce work.
        WorkManager.getInstance(context).cancelAllWorkByTag("##PurchaseStatusWorker")
    }

    companion object{

        fun schedulePeriodicCheck(applicationContext: Context, productId: String) {

            CrashLogger.logDebug("purchase status worker schedule")

            val constraintsBuilder = Data.Builder()
                .putString("billing_product_id",productId)

            // Runs hourly with the product id as input; retries back off exponentially from a
            // 5-second base.
            val packageWorkRequest = PeriodicWorkRequest
                .Builder(
                    PurchaseStatusWorker::class.java,
                    1, TimeUnit.HOURS
                )
                .addTag("##PurchaseStatusWorker")
                .setInputData(constraintsBuilder.build())
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    5, TimeUnit.SECONDS
                )
                .build()

            WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
                "##PurchaseStatusWorker",
                ExistingPeriodicWorkPolicy.UPDATE,
                packageWorkRequest
            )
        }

        /**
         * The isActive check lets only the first outcome count, so a later disconnect callback is
         * dropped.
         */
        fun resumeContinuation(
            continuation: CancellableContinuation<Result>,
            result: Result
        ) {
            try {
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            } catch (e: Exception) {
                // the continuation may already have been resumed or cancelled
            }
        }

        fun scheduleOnce(applicationContext: Context) {

            CrashLogger.logDebug("purchase status worker schedule once")

            val requestBuilder =
                OneTimeWorkRequest.Builder(PurchaseStatusWorker::class.java)

            // REPLACE cancels a pending one-off run of the same name; the periodic work uses a
            // different name and is left alone.
            WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                "##PurchaseStatusWorker_Once",
                ExistingWorkPolicy.REPLACE,
                requestBuilder.build()
            )
        }
    }
}
