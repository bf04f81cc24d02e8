/*
 * Fills the offer dialog's description from loaded SKU details. Each emitted list is appended to
 * the fragment's skuDetailLists, and the yearly SKU found there supplies the price, which is shown
 * beside the product's original price with spans that colour and strike through parts of the text.
 * A null or empty list shows a server-error toast and dismisses the dialog.
 */
package velbelio

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat.getColor
import androidx.lifecycle.Observer
import com.android.billing.R
import velbelio.SkuDetails

class SkuListObserver(private val fragment: OfferDialogFragment) : Observer<Any?> {
    override fun onChanged(updateData: Any?) {
        updateData as List<SkuDetails>?
        if (updateData.isNullOrEmpty()) {
            Toast.makeText(fragment.getContext(), fragment.getContext()?.getString(R.string.server_error_description), Toast.LENGTH_LONG).show()
            fragment.dismiss()
        }
        // Appends rather than replaces, so repeated emissions accumulate; the upgrade button buys
        // element 0 of this list.
        fragment.skuDetailLists.addAll(updateData!!)
        val skuDetails = SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.YEARLY, fragment.skuDetailLists)
        skuDetails?.let {
            val text = String.format(fragment.getString(R.string.subscription_offer_desc), skuDetails.price, fragment.product?.originalPrice)
            try {
                val spannableText: Spannable = SpannableString(text)
                // Example: for text like "Now 9.99 (was 19.99)", start is the index of "(", and
                // the strikethrough runs from just after it up to, but not including, the final
                // character.
                val start = text.indexOf("(")
                val end = spannableText.indexOf(skuDetails.price)
                val color = getColor(fragment.context!!, R.color.red)
                spannableText.setSpan(ForegroundColorSpan(color), end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableText.setSpan(StrikethroughSpan(), start + 1, spannableText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                fragment.binding.tvDescription.setText(spannableText, TextView.BufferType.SPANNABLE)
            } catch (e: Exception) {
                CrashLogger.logError(e.message)
                fragment.binding.tvDescription.setText(text)
            }
        }
    }
}
