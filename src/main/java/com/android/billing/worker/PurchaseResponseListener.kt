/*
 * Receives purchase updates from the billing client and only logs the response code and debug
 * message; the purchase list goes unused.
 */
package com.android.billing.worker

import velbelio.BillingResult
import velbelio.CrashLogger
import velbelio.Purchase
import velbelio.PurchasesUpdatedListener

internal object PurchaseResponseListener : PurchasesUpdatedListener {
  override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
    CrashLogger.logDebug("billing client response: ${result.responseCode} ${result.debugMessage}")
  }
}
