/*
 * Acknowledges one purchase in background work. It builds a billing client and suspends until the
 * connection callback answers. It then acknowledges the purchase_token input on the IO dispatcher
 * and maps the answer to success or retry. The connect and acknowledge steps each turn a callback
 * into a suspended result through suspendCoroutine, and after connecting, the client is ended on
 * both return paths.
 */
package com.android.billing.worker

import android.content.Context
import androidx.work.WorkerParameters
import velbelio.AnalyticsEvent
import velbelio.Analytics
import velbelio.BillingClient
import velbelio.BillingResult
import velbelio.CrashLogger
import velbelio.PurchaseInfo
import velbelio.PurchasesUpdatedListener
import velbelio.ResultListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseAcknowledgeWorker(
  context: Context,
  workParams: WorkerParameters
) : BaseLauncherWorker(context, workParams) {

  /**
   * lateinit because it is set only in performWork, which must run before acknowledgePurchase uses
   * it.
   */
  private lateinit var billingClient: BillingClient
  private val responseListener: PurchasesUpdatedListener = PurchaseResponseListener

  override suspend fun performWork(): Result {
    CrashLogger.logDebug("purchase acknowledge worker job called")

    // runAttemptCount starts at 0, so counts 0 to 3 proceed and the fifth run, with count 4, stops
    // here before any client is built.
    if (runAttemptCount > 3) {
      CrashLogger.logError("multiple retries failed")
      Analytics.log(AnalyticsEvent.create("purchase_ack_max_retries_failed"))
      return Result.failure()
    }

    billingClient = BillingClient.newBuilder(context).setListener(responseListener)
      .enablePendingPurchases()
      .build()

    val billingConnectionResult = suspendCoroutine<Result> {
      billingClient.startConnection(BillingClientStateListener(it))
    }

    // Result.success() values compare equal, so this matches the listener's success; a retry
    // returns early after ending the connection.
    if (billingConnectionResult != Result.success()) {
      billingClient.endConnection()
      return billingConnectionResult
    }

    val ackResult = acknowledgePurchase()
    billingClient.endConnection()
    return ackResult
  }

  private suspend fun acknowledgePurchase(): Result {
    val acknowledgePurchaseParams = PurchaseInfo.Builder(0.toByte())
    // A missing purchase_token throws here, and doWork turns that into failure.
    acknowledgePurchaseParams.purchaseToken = workParams.inputData.getString("purchase_token")!!
    val billingResult = withContext(Dispatchers.IO) {
      // Builds the acknowledge params, then waits for the billing client's answer
      if (acknowledgePurchaseParams.purchaseToken == null) {
        throw IllegalArgumentException("Purchase token must be set")
      }
      val params = PurchaseInfo(0.toByte())
      params.purchaseToken = acknowledgePurchaseParams.purchaseToken
      suspendCoroutine<BillingResult> { continuation ->
        billingClient.acknowledgePurchase(params, ResultListener { continuation.resume(it) })
      }
    }
    // Any code other than 0 yields retry, which counts toward the attempt limit above.
    if (billingResult.responseCode == 0) {
      CrashLogger.logDebug("purchase acknowledged")
      return Result.success()
    }

    CrashLogger.logError("error while acknowledging purchase: ${billingResult.debugMessage}")
    return Result.retry()
  }

  companion object
}
