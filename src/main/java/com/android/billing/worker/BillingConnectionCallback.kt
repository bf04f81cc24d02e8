/*
 * Turns the billing client's connection callbacks into the outcome of PurchaseStatusWorker's
 * suspended connection step. Setup OK resumes with success, while a service timeout, an
 * unavailable service or a disconnect is logged and resumes with retry. Every resume goes through
 * PurchaseStatusWorker.resumeContinuation, so only the first outcome reaches the worker.
 */
package com.android.billing.worker

import androidx.work.ListenableWorker.Result
import velbelio.AnalyticsEvent.AnalyticsEventFactory
import velbelio.Analytics
import velbelio.BillingClient
import velbelio.BillingClientStateListener
import velbelio.BillingResult
import velbelio.CrashLogger
import kotlinx.coroutines.CancellableContinuation

class BillingConnectionCallback(
    private val continuation: CancellableContinuation<Result>,
    private val worker: PurchaseStatusWorker
    ):BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            CrashLogger.logDebug("billing client connection success")
            // Result.Success() carries empty output data, so it equals the Result.success() that
            // the worker compares against.
            PurchaseStatusWorker.resumeContinuation(continuation, Result.Success())

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            CrashLogger.logError("billing service timeout")
            Analytics.log(AnalyticsEventFactory.create("purchase_status_service_error"))
            PurchaseStatusWorker.resumeContinuation(continuation, Result.Retry())

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            CrashLogger.logError("billing service timeout")
            Analytics.log(AnalyticsEventFactory.create("purchase_status_service_error"))
            PurchaseStatusWorker.resumeContinuation(continuation, Result.Retry())
        }
    }

    /**
     * This can also fire after setup succeeded; by then the continuation has been resumed, so this
     * retry is ignored.
     */
    override fun onBillingServiceDisconnected() {
        CrashLogger.logDebug("disconnected from billing service")
        PurchaseStatusWorker.resumeContinuation(continuation, Result.Retry())
    }
}
