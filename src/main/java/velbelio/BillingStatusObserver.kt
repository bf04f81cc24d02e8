/*
 * Reacts to billing results for an OfferDialogFragment: FEATURE_NOT_SUPPORTED shows a toast and
 * closes the dialog, while OK asks the view model for subscription SKU details of the fragment's
 * product.
 */
package velbelio

import android.widget.Toast
import androidx.lifecycle.Observer
import velbelio.BillingClient
import velbelio.BillingClient.BillingResponseCode
import velbelio.BillingResult

class BillingStatusObserver(val fragment: OfferDialogFragment) : Observer<Any?> {
    override fun onChanged(updateData: Any?) {
        updateData as BillingResult
        if (updateData.responseCode == BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            Toast.makeText(fragment.getContext(), "Hey, in-app subscriptions aren't supported on your device", Toast.LENGTH_LONG).show()
            fragment.dismiss()
            return
        }
        when (updateData.responseCode) {
            BillingResponseCode.OK -> {
                // Requires a non-null product with a non-null skuId, since both are
                // force-unwrapped here.
                fragment.billingViewModel.querySkuDetails(listOf(fragment.product?.skuId!!),
                    BillingClient.SkuType.SUBS
                )
            }
        }
    }

}
