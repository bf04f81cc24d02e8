/*
 * Builds a paywall screen with a free-trial button tied to the yearly subscription and a monthly
 * plan button, above three premium features that each have a description. createView inflates and
 * caches the layout once, wires the click handlers and loads features and fonts. bindPlans reads
 * those lateinit fields, so it must come after createView. bindPlans stores the fetched options
 * but sets text only on the monthly button. Taps resolve the matching option from the stored list
 * and pass it to the listener from setOnClickListener2.
 */
package velbelio

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velbelio.ExtendedFontCache.ExtendedFontKind

import com.welrovan.android.R

class FreeTrialBillingOptionView : BillingOptionView {
    private lateinit var context: Context

    /**
     * Filled by bindPlans and searched by both plan click handlers; it stays empty until a
     * non-empty bind.
     */
    private val billingOptions = ArrayList<BillingOption>()
    private val features = ArrayList<PremiumFeature>()

    private var view: View? = null
    private lateinit var featureRecyclerView: RecyclerView
    private lateinit var offerTrialTextView: TextView
    private lateinit var monthlyPlanTextView: TextView

    private lateinit var progressBar: ProgressBar

    private lateinit var openSansRegularFont: Typeface
    private lateinit var openSansBoldFont: Typeface

    /**
     * Set by setOnClickListener2; while it is null, taps on the plans and on the close icon have
     * no effect.
     */
    private var onItemClickListener: BillingOptionView.OnBillingViewItemClickListener? = null

    override fun getOptionId(): String = BillingUiVariant.OPTION_4.key

    /**
     * Inflates only on the first call; later calls return the cached view and keep the first
     * context, even if a different one is passed.
     */
    override fun createView(context: Context): View? {
        if (view == null) {
            this.context = context
            view = LayoutInflater.from(context).inflate(R.layout.view_billing_option_1_free, null)

            view?.apply {
                progressBar = findViewById(R.id.progressBar)

                offerTrialTextView = findViewById(R.id.tv_free_trial)
                monthlyPlanTextView = findViewById(R.id.tv_monthly_premium)

                featureRecyclerView = findViewById(R.id.featuresRecyclerview)

                // Stops the list from taking part in nested scrolling with an enclosing scrolling
                // parent.
                featureRecyclerView.isNestedScrollingEnabled = false

                featureRecyclerView.addItemDecoration(
                    ItemSpacingDecoration(
                        DensityUtils.dpToPx(0),
                        DensityUtils.dpToPx(6)
                    )
                )

                monthlyPlanTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Guards monthly taps that arrive before bindPlans has stored any options.
                        if (billingOptions.isEmpty()) {
                            return
                        }
                        
                        SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.MONTHLY, billingOptions)?.let {
                            onItemClickListener?.onPlanClick(it)
                        }
                    }
                })
                offerTrialTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // This handler has no empty check; the yearly lookup runs on whatever
                        // billingOptions holds, and a null result drops the tap.
                        SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.YEARLY, billingOptions)?.let {
                            onItemClickListener?.onPlanClick(it)
                        }
                    }
                })
                findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        onItemClickListener?.onFinish()
                    }
                })

                val featureAdapter = PremiumFeatureAdapter()
                featureRecyclerView.adapter = featureAdapter
                featureRecyclerView.layoutManager = LinearLayoutManager(view?.context)
                featureAdapter.setFeatures(features)
            }

            // Cleared first so the list holds exactly these three rows, each with a title, a
            // description and an icon.
            features.clear()
            features.addAll(
                listOf(
                    PremiumFeature(
                        context.getString(R.string.no_ads_title_1),
                        context.getString(R.string.no_ads_desc),
                        R.drawable.ic_no_ads_3
                    ),
                    PremiumFeature(
                        context.getString(R.string.real_time_alert_title),
                        context.getString(R.string.real_time_alert_desc),
                        R.drawable.ic_weather_alert_3
                    ),
                    PremiumFeature(
                        context.getString(R.string.addition_forecast_title_1),
                        context.getString(R.string.addition_forecast_desc),
                        R.drawable.ic_extra_forecast_3
                    )
                )
            )


            // Only the style flags of these typefaces are used later, through StyleSpan, in
            // bindPlans.
            openSansRegularFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontKind.OPEN_SANS_REGULAR)
            openSansBoldFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontKind.OPEN_SANS_BOLD)
        }
        return view
    }

    override fun bindPlans(billingOptions: List<BillingOption>?) {
        // Hidden before the empty check, so a null or empty result still removes the spinner while
        // leaving the monthly text unchanged.
        progressBar.visibility = View.GONE

        if (billingOptions.isNullOrEmpty()) return

        // Replaces rather than merges the options from any earlier bind.
        this@FreeTrialBillingOptionView.billingOptions.clear()
        this@FreeTrialBillingOptionView.billingOptions.addAll(billingOptions)

        if (this@FreeTrialBillingOptionView.billingOptions.isNotEmpty()) {
            for (billingOption in this@FreeTrialBillingOptionView.billingOptions) {
                // Only monthly options produce text; yearly options are kept solely for the trial
                // tap, and a later monthly option overwrites an earlier one.
                if (billingOption.type == SubscriptionPeriod.MONTHLY.type) {
                    // This yields text such as "<title>\n$4.99/month", with lineSeparatorIndex at
                    // the newline.
                    val spannableString: SpannableString =
                        SpannableString("${context.getString(R.string.upgrade_now)}\n${billingOption.price}/month")

                    val lineSeparatorIndex: Int =
                        spannableString.indexOf("\n")

                    // Enlarges the price after the newline by 1.25; the spans are exclusive, so
                    // the newline itself is not styled.
                    spannableString.setSpan(
                        RelativeSizeSpan(1.25f),
                        lineSeparatorIndex + 1,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        StyleSpan(openSansRegularFont.style),
                        0,
                        lineSeparatorIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // The title before the newline is drawn white, while the price keeps the
                    // TextView's own colour.
                    spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 0, lineSeparatorIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(
                        StyleSpan(openSansBoldFont.style),
                        lineSeparatorIndex + 1,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    monthlyPlanTextView.setText(spannableString, TextView.BufferType.SPANNABLE)
                }
            }
        }
    }

    /**
     * Left empty because this screen starts no animation that would need clearing.
     */
    override fun onStop() {

    }

    override fun setOnClickListener2(onBillingViewItemClickListener: BillingOptionView.OnBillingViewItemClickListener) {
        // The listener receives onPlanClick with the matched option and onFinish when the close
        // icon is tapped.
        onItemClickListener = onBillingViewItemClickListener
    }
}
