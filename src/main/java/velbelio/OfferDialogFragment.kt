/*
 * Shows a discounted subscription offer for an OfferProduct passed in the arguments. show() packs
 * the product into the arguments, onCreate reads it back and obtains a BillingViewModel, and
 * onCreateView highlights the discount in the title and subscribes three observers to the view
 * model's LiveData. Those observers fill skuDetailLists, write the description and close the
 * dialog. The upgrade button starts a purchase with the first loaded SKU. Both dismiss() and a
 * user cancel notify a host activity that implements DismissListener.
 */
package velbelio

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat.getColor
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.billing.R
import com.android.billing.model.OfferProduct
import velbelio.SkuDetails

class OfferDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView before the observers are registered, because SkuListObserver writes
     * into its description view.
     */
    internal lateinit var binding: FragmentOfferBinding
    internal lateinit var billingViewModel: BillingViewModel
    private var listener: DismissListener? = null
    /**
     * Read from the "product" argument; the observers use its skuId and originalPrice.
     */
    internal var product: OfferProduct? = null
    /**
     * Filled only by SkuListObserver; the upgrade click buys element 0 and does nothing while this
     * is empty.
     */
    internal val skuDetailLists = arrayListOf<SkuDetails>()

    companion object {

        fun show(activity: AppCompatActivity, product: OfferProduct) {
            val instance = OfferDialogFragment()
            val args = Bundle()
            args.putParcelable("product", product)
            instance.arguments = args
            // Shows the dialog under the given tag
            instance.show(activity.supportFragmentManager, "##OfferDialogFragment##")
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host implementing DismissListener is notified; otherwise listener stays null and
        // dismiss callbacks are skipped.
        if (context is DismissListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        product = arguments?.getParcelable("product")
        if (product == null) {
            dismiss()
        }
        // Scoped to this fragment through ViewModelProvider(this), so it is not shared with the
        // activity.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOfferBinding.inflate(inflater)
        product?.let {
            // Example: with discountPercent 30 the title contains "30%", and the span runs from
            // that index to the next space, colouring "30%" red.
            val text = String.format(getString(R.string.subscription_offer_title), it.discountPercent)
            val spannableText: Spannable = SpannableString(text)
            val start = spannableText.indexOf(it.discountPercent.toString() + "%")
            val end = spannableText.indexOf(" ", start)
            context?.let { context ->
                spannableText.setSpan(ForegroundColorSpan(getColor(context, R.color.red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.offHeading.setText(spannableText, TextView.BufferType.SPANNABLE)
            }
        }
        // Bound to viewLifecycleOwner so delivery stops once the dialog's view is destroyed.
        billingViewModel.purchaseResult.observe(viewLifecycleOwner, BillingStatusObserver(this))
        billingViewModel.connectionState.observe(viewLifecycleOwner, BillingResponseObserver(this))
        billingViewModel.skuDetailsData.observe(viewLifecycleOwner, SkuListObserver(this))
        val event = AnalyticsEvent.create("instant_discount_screen_open")
        Analytics.log(event)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.iconCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        binding.upgradeNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    if (!skuDetailLists.isNullOrEmpty()) {
                        billingViewModel.startPurchase(
                            it,
                            skuDetailLists[0],
                            "instant_discount_screen"
                        )
                    }
                }
            }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismiss()
    }

    /**
     * Overridden so closes triggered from code, such as the observers and the cancel icon, reach
     * the listener just as a user cancel does through onCancel.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
