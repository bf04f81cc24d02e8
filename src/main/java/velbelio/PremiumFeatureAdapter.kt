/*
 * Shows PremiumFeature rows through data binding and picks the row layout from the same remote
 * billing variant that PaymentUiProvider reads. setFeatures must run before the RecyclerView
 * queries the adapter, because mData is lateinit and reading it earlier throws. Each layout
 * resource id also serves as the view type, and onCreateViewHolder inflates that id directly.
 */
package velbelio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R

class PremiumFeatureAdapter : RecyclerView.Adapter<PremiumFeatureAdapter.FeatureViewHolder>() {

    private lateinit var mData: List<PremiumFeature>

    /**
     * Resolved once on first access and then cached, so later remote config updates don't change
     * row layouts.
     */
    private val billingUiVariant: BillingUiVariant by lazy {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val backendVariant = remoteConfig.getLong("weatherport_payment_ui_variant").toInt()
        BillingUiVariant.fromCode(backendVariant)
    }

    class FeatureViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        val feature = mData[position]
        // 13 is the generated binding variable id for the feature
        holder.binding.setVariable(13, feature)
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val binding: ViewDataBinding =
            DataBindingUtil.inflate(inflater, viewType, parent, false)
        return FeatureViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Swaps in the whole list and rebinds every row.
     */
    fun setFeatures(data: List<PremiumFeature>) {
        mData = data
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // OPTION_1 and OPTION_4 share the option_1 row, and all other variants get option_2.
        return if (billingUiVariant == BillingUiVariant.OPTION_1 || billingUiVariant == BillingUiVariant.OPTION_4) {
            R.layout.row_item_premium_feature_option_1
        } else {
            R.layout.row_item_premium_feature_option_2
        }
    }
}
