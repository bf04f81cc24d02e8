/*
 * Serves as the billing client's purchases-updated listener and only writes the response code and
 * debug message to the crash log, leaving the purchase list unread.
 */
package com.android.billing.worker

import velbelio.BillingResult
import velbelio.CrashLogger
import velbelio.Purchase
import velbelio.PurchasesUpdatedListener

internal object BillingResponseLogger :PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        CrashLogger.logDebug("billing client response: ${billingResult.responseCode} ${billingResult.debugMessage}")
    }

}
