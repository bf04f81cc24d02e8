package com.android.billing.worker

import velbelio.CrashLogger
import velbelio.awj
import velbelio.awl
import velbelio.awm

internal object PurchaseResponseListener : awm {
  /**
   * Responses are only logged; the purchases list is not read.
   */
  override fun a(result: awj, purchases: MutableList<awl>?) {
    CrashLogger.logDebug("billing client response: ${result.zza} ${result.zzb}")
  }
}
