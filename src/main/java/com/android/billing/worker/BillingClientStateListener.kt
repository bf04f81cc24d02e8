/*
 * Turns the billing client's setup callbacks into a resumed coroutine: the given continuation gets
 * success on response code 0, and retry on codes -3 and 2 or on disconnect.
 */
package com.android.billing.worker

import androidx.work.ListenableWorker
import velbelio.BillingResult
import velbelio.CrashLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class BillingClientStateListener(
  private val continuation: Continuation<ListenableWorker.Result>
) : velbelio.BillingClientStateListener {
  override fun onBillingSetupFinished(billingResult: BillingResult) {
    // Response codes other than 0, -3 and 2 match no branch and resume nothing.
    when (billingResult.responseCode) {
      0 -> {
        CrashLogger.logDebug("billing client connection success")
        continuation.resume(ListenableWorker.Result.success())
      }
      -3,
      2 -> {
        CrashLogger.logError("billing service timeout")
        continuation.resume(ListenableWorker.Result.retry())
      }
    }
  }

  override fun onBillingServiceDisconnected() {
    CrashLogger.logError("disconnected from billing service")
    // Retry lets WorkManager schedule the work again.
    continuation.resume(ListenableWorker.Result.retry())
  }
}
