/*
 * Watches billing responses for an OfferDialogFragment, logging each code and debug message, and
 * closes the dialog when the code is OK or ITEM_ALREADY_OWNED; any other code leaves it open.
 */
package velbelio

import androidx.lifecycle.Observer
import velbelio.BillingClient.BillingResponseCode

class BillingResponseObserver(val fragment: OfferDialogFragment) : Observer<Any?> {
    override fun onChanged(updateData: Any?) {
        updateData as BillingClientResponse
        CrashLogger.logDebug("billing client response: " + updateData.billingResult.responseCode + " " + updateData.billingResult.debugMessage)


        when (updateData.billingResult.responseCode) {
            BillingResponseCode.OK -> {
                fragment.dismiss()
                return
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                fragment.dismiss()
                return
            }
        }
    }

}
