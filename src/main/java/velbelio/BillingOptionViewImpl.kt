/*
 * Inflates a subscription-offer screen once, fills its plan buttons with the prices of billing
 * options, and reports taps to a listener. createView must run first. It sets the context, the
 * view references and the fonts that bindPlans and the click handlers read. bindPlans copies the
 * given options into the shared plans list. Then, depending on the subUiOption chosen at
 * construction, it writes styled two-line price text into the monthly and yearly text views, with
 * an optional discount read from Firebase Remote Config. A tap on a plan looks up the matching
 * option in that same list and passes it to the listener set by setOnClickListener2.
 */
package velbelio

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R

/**
 * subUiOption is fixed at construction. It decides which text views are shown and which plan
 * periods bindPlans and the click handlers use.
 */
class BillingOptionViewImpl(private val subUiOption: SubUiOption = SubUiOption.SUB_UI_OPTION_DEFAULT) : BillingOptionView {
    /**
     * Set only inside createView; bindPlans and bindDiscountPlan read it, so calling them before
     * createView throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var progressBar: ProgressBar
    private lateinit var yearlyPlanTextView: TextView
    private lateinit var monthlyPlanTextView: TextView
    private lateinit var featureRecyclerView: RecyclerView
    private lateinit var discountTextView: TextView

    /**
     * Only the style flag of these typefaces reaches the text, through StyleSpan, not the font
     * family itself.
     */
    private lateinit var openSansRegularFont: Typeface
    private lateinit var openSansBoldFont: Typeface

    /**
     * Null until setOnClickListener2 is called, so taps before then are ignored.
     */
    private var listener: BillingOptionView.OnBillingViewItemClickListener? = null

    /**
     * Cached inflated view; once it is set, createView returns it unchanged and ignores any later
     * context.
     */
    private var view: View? = null
    /**
     * Holds the last non-empty list passed to bindPlans; the click handlers search it, so taps do
     * nothing until plans are bound.
     */
    private val plans = ArrayList<BillingOption>()
    private val premiumFeatures: MutableList<PremiumFeature> = ArrayList()

    override fun createView(context: Context): View? {
        // Only the first successful call inflates and wires the view; later calls skip straight to
        // returning the cached one.
        if (view == null) {
            this.context = context
            view = LayoutInflater.from(context)
                .inflate(R.layout.view_billing_option_1, null)
            if (view != null) {
                progressBar = view!!.findViewById(R.id.progressBar)
                yearlyPlanTextView = view!!.findViewById(R.id.tv_yearly_premium)
                monthlyPlanTextView = view!!.findViewById(R.id.tv_monthly_premium)
                featureRecyclerView = view!!.findViewById(R.id.featuresRecyclerview)
                discountTextView = view!!.findViewById(R.id.tv_discount)

                featureRecyclerView.setNestedScrollingEnabled(false)

                val spacingInPixels = DensityUtils.dpToPx(0)
                val itemSpacingInPixels = DensityUtils.dpToPx(6)
                featureRecyclerView.addItemDecoration(
                    ItemSpacingDecoration(spacingInPixels, itemSpacingInPixels)
                )


                // In the single-plan modes bindDiscountPlan writes the one plan into the yearly
                // text view, so the monthly button is hidden.
                if (subUiOption === SubUiOption.SUB_UI_OPTION_MONTHLY || subUiOption === SubUiOption.SUB_UI_OPTION_YEARLY) {
                    monthlyPlanTextView.setVisibility(View.GONE)
                }

                monthlyPlanTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Before bindPlans has stored any option there is nothing to look up.
                        if (plans.isEmpty()) {
                            return
                        }
                        // A null result, when no bound option has the monthly period, sends
                        // nothing to the listener.
                        val plan: BillingOption? = SubscriptionPeriod.findMatchingSkuDetails(
                            SubscriptionPeriod.MONTHLY, plans
                        )
                        plan?.let { listener?.onPlanClick(it) }
                    }
                })
                yearlyPlanTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (plans.isEmpty()) {
                            return
                        }
                        // In monthly-only mode this text view displays the monthly plan, so the
                        // lookup must use the monthly period to match what the user tapped.
                        val subscriptionPeriod: SubscriptionPeriod =
                            if (subUiOption === SubUiOption.SUB_UI_OPTION_MONTHLY) {
                                SubscriptionPeriod.MONTHLY
                            } else {
                                SubscriptionPeriod.YEARLY
                            }
                        val plan: BillingOption? = SubscriptionPeriod.findMatchingSkuDetails(
                            subscriptionPeriod, plans
                        )
                        plan?.let { listener?.onPlanClick(it) }
                    }
                })
                // The close icon only reports onFinish; nothing is dismissed here.
                view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.onFinish()
                    }
                })

                val adapter = PremiumFeatureAdapter()
                featureRecyclerView.setAdapter(adapter)
                featureRecyclerView.setLayoutManager(LinearLayoutManager(view!!.context))
                adapter.setFeatures(premiumFeatures)
            }

            // Cleared first so the feature list holds exactly these three entries even if this
            // block runs again after a failed inflation.
            premiumFeatures.clear()
            premiumFeatures.addAll(listOf(
                PremiumFeature(context.getString(R.string.no_ads_title_1),
                    context.getString(R.string.no_ads_desc),
                    R.drawable.ic_no_ads_3
                ),
                PremiumFeature(context.getString(R.string.real_time_alert_title),
                    context.getString(R.string.real_time_alert_desc),
                    R.drawable.ic_weather_alert_3
                ),
                PremiumFeature(context.getString(R.string.addition_forecast_title_1),
                    context.getString(R.string.addition_forecast_desc),
                    R.drawable.ic_extra_forecast_3
                )
            ))
            // Fonts are loaded last; bindPlans builds spans from them, so it must follow
            // createView.
            openSansRegularFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontCache.ExtendedFontKind.OPEN_SANS_REGULAR)
            openSansBoldFont = ExtendedFontCache.getTypeface(context, ExtendedFontCache.ExtendedFontKind.OPEN_SANS_BOLD)
        }
        return view
    }

    /**
     * Hides the spinner even when no plans arrive; null or empty input keeps the previously stored
     * plans and texts.
     */
    override fun bindPlans(plans: List<BillingOption>?) {
        progressBar!!.setVisibility(View.GONE)
        if (plans == null || plans.isEmpty()) {
            return
        }
        this.plans.clear()
        this.plans.addAll(plans)
        if (this.plans.isNotEmpty()) {
            for (plan in this.plans) {
                // Each plan is checked against the mode; when several plans share a period, the
                // last one's text wins because each binding overwrites the same view.
                when (subUiOption) {
                    SubUiOption.SUB_UI_OPTION_DEFAULT -> if (plan.type == SubscriptionPeriod.YEARLY.type) {
                        // A value of 0 or less makes bindDiscountPlan hide the discount badge.
                        val percentage: Int =
                            FirebaseRemoteConfig.getInstance().getLong("yearly_subscription_discount")
                                .toInt()
                        val periodStr: String = context.getString(R.string.year)
                        bindDiscountPlan(plan, percentage, periodStr)
                    } else if (plan.type == SubscriptionPeriod.MONTHLY.type) {
                        // Builds a label line and a price line joined by a line break; index below
                        // is the position of that break.
                        val amount: String =
                            java.lang.StringBuilder(context.getString(R.string.upgrade_now))
                                .append("\n").append(plan.price).append("/month")
                                .toString()
                        val colored: SpannableString = SpannableString(amount)
                        val colored1: CharSequence = colored
                        val index: Int = colored1.indexOf("\n")
                        // Example: for text "Go\n$1/month" index is 2, so the first line spans
                        // 0..2 and the price line, 3 to the end, gets 1.25x size and bold style.
                        colored.setSpan(
                            RelativeSizeSpan(1.25f),
                            index + 1,
                            colored.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        colored.setSpan(
                            StyleSpan(openSansRegularFont!!.getStyle()),
                            0,
                            index,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        colored.setSpan(
                            StyleSpan(openSansBoldFont!!.getStyle()),
                            index + 1, colored.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // BufferType.SPANNABLE keeps the text as a Spannable so the spans stay
                        // attached.
                        monthlyPlanTextView.setText(colored1, TextView.BufferType.SPANNABLE)
                    }

                    // Yearly-only mode binds just the yearly plan, with the yearly discount key,
                    // into the yearly text view.
                    SubUiOption.SUB_UI_OPTION_YEARLY -> if (plan.type == SubscriptionPeriod.YEARLY.type) {
                        val percentage: Int =
                            FirebaseRemoteConfig.getInstance().getLong("yearly_subscription_discount")
                                .toInt()
                        val periodStr: String = context.getString(R.string.year)
                        bindDiscountPlan(plan, percentage, periodStr)
                    }

                    // Monthly-only mode binds the monthly plan into the yearly text view through
                    // bindDiscountPlan, using the monthly discount key and the month label.
                    SubUiOption.SUB_UI_OPTION_MONTHLY -> if (plan.type == SubscriptionPeriod.MONTHLY.type) {
                        val percentage: Int =
                            FirebaseRemoteConfig.getInstance().getLong("monthly_subscription_discount")
                                .toInt()
                        val periodStr: String = context.getString(R.string.month)
                        bindDiscountPlan(plan, percentage, periodStr)
                    }
                }
            }
        }
    }

    override fun onStop() {
        // not implemented
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    override fun setOnClickListener2(listener: BillingOptionView.OnBillingViewItemClickListener) {
        this.listener = listener
    }

    /**
     * Maps each mode to a variant key; any other value falls back to OPTION_1's key.
     */
    override fun getOptionId(): String {
        return when (subUiOption) {
            SubUiOption.SUB_UI_OPTION_DEFAULT -> BillingUiVariant.OPTION_1.key
            SubUiOption.SUB_UI_OPTION_MONTHLY -> BillingUiVariant.OPTION_6.key
            SubUiOption.SUB_UI_OPTION_YEARLY -> BillingUiVariant.OPTION_7.key
            else -> BillingUiVariant.OPTION_1.key
        }
    }

    /**
     * Always writes to yearlyPlanTextView and the discount badge, whatever the plan's period.
     */
    private fun bindDiscountPlan(plan: BillingOption, percentage: Int, periodStr: String) {
        // price is given in micros
        val oldPrice = plan.priceAmountMicros.toDouble() / 1000000.0
        if (percentage > 0) {
            // Shows, for example, "20% OFF" for a percentage of 20.
            discountTextView.text = String.format("%d%s", percentage, "% OFF")
            val price = oldPrice * (100 / percentage) + 0.01

            // The first line is the label, two spaces, the first character of plan.price and the
            // computed price. The second line is the formatted price per period plus the
            // percentage. plan.price must be non-empty or subSequence throws.
            val amount: String =
                StringBuilder(context.getString(R.string.upgrade_now))
                    .append("  ").append(plan.price.subSequence(0, 1)).append(price)
                    .append("\n").append(plan.price).append("/").append(periodStr)
                    .append(" (").append(percentage).append("% off)")
                    .toString()
            val colored: SpannableString = SpannableString(amount)
            val discountAmountPrice: CharSequence = colored
            val index: Int =
                discountAmountPrice.indexOf("\n")
            // The strikethrough starts one character after the label, at the second space, and
            // ends at the line break, crossing out the computed price on the first line.
            colored.setSpan(
                StrikethroughSpan(),
                context.getString(R.string.upgrade_now).length + 1, index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            applyPlanStyles(colored, index)
            yearlyPlanTextView.setText(discountAmountPrice, TextView.BufferType.SPANNABLE)
        } else {
            // With no positive discount, the badge is hidden and the text shows only the label and
            // the formatted price, without strikethrough.
            discountTextView.setVisibility(View.GONE)

            val amount: String =
                StringBuilder(context.getString(R.string.upgrade_now))
                    .append("\n").append(plan.price).append("/").append(periodStr)
                    .toString()
            val str: SpannableString = SpannableString(amount)
            val index: Int =
                str.indexOf("\n")
            applyPlanStyles(str, index)
            yearlyPlanTextView.setText(str, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Shared styling for both discount layouts, where index is the line break. Text before it gets
     * regular style in white; text after it gets 1.25x size and bold style.
     */
    private fun applyPlanStyles(colored: SpannableString, index: Int) {
        colored.setSpan(
            RelativeSizeSpan(1.25f),
            index + 1,
            colored.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        colored.setSpan(
            StyleSpan(openSansRegularFont.getStyle()),
            0,
            index,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        colored.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            index,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        colored.setSpan(
            StyleSpan(openSansBoldFont.getStyle()),
            index + 1, colored.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
