/*
 * Builds a paywall screen with monthly and yearly subscription buttons, where the yearly button
 * may show a struck-through higher price derived from a remote-config discount percentage.
 * createView inflates the layout once, caches its child views, wires the click handlers and loads
 * the fixed feature list and fonts. It must run before bindPlans or onStop, which read those
 * lateinit fields. bindPlans copies the fetched options into billingOptions, writes styled price
 * text into each plan button and slides the feature panel into view. Plan taps look up the
 * matching option in billingOptions and hand it to the listener set through setOnClickListener2.
 */
package velbelio

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velbelio.ExtendedFontCache.ExtendedFontKind

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R

class DiscountBillingOptionView : BillingOptionView {
    /**
     * Holds the options from the latest non-empty bindPlans call; the click handlers search this
     * list, so taps before then find nothing.
     */
    private val billingOptions = ArrayList<BillingOption>()
    private val features = ArrayList<PremiumFeature>()

    private lateinit var context: Context

    private var view: View? = null
    private lateinit var featureRecyclerView: RecyclerView
    private lateinit var yearlyPlanTextView: TextView
    private lateinit var monthlyPlanTextView: TextView

    private lateinit var featuresPanel: ConstraintLayout

    private lateinit var progressBar: ProgressBar

    private lateinit var openSansRegularFont: Typeface
    private lateinit var openSansBoldFont: Typeface

    /**
     * Set by setOnClickListener2; while it is null, taps on the plans and on the close icon have
     * no effect.
     */
    private var onItemClickListener: BillingOptionView.OnBillingViewItemClickListener? = null

    override fun getOptionId(): String = BillingUiVariant.OPTION_2.key

    /**
     * Inflates only on the first call; later calls return the cached view and keep the first
     * context, even if a different one is passed.
     */
    override fun createView(context: Context): View? {
        if (view == null) {
            this.context = context
            view = LayoutInflater.from(context).inflate(R.layout.view_billing_option_2, null)

            view?.apply {
                progressBar = findViewById(R.id.progressBar)

                yearlyPlanTextView = findViewById(R.id.tv_yearly_premium)
                monthlyPlanTextView = findViewById(R.id.tv_monthly_premium)

                featureRecyclerView = findViewById(R.id.featuresRecyclerview)
                featuresPanel = findViewById(R.id.feature_panel)

                featureRecyclerView.addItemDecoration(
                    ItemSpacingDecoration(
                        DensityUtils.dpToPx(0),
                        DensityUtils.dpToPx(8)
                    )
                )

                monthlyPlanTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Guards taps that arrive before bindPlans has stored any options.
                        if (billingOptions.isEmpty()) {
                            return
                        }
                        
                        // If no option matches the monthly period the lookup yields null and the
                        // tap is dropped silently.
                        SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.MONTHLY, billingOptions)?.let {
                            onItemClickListener?.onPlanClick(it)
                        }
                    }
                })
                yearlyPlanTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (billingOptions.isEmpty()) {
                            return
                        }
                        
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

            // Cleared first so the list holds exactly these three rows, each a title string and an
            // icon.
            features.clear()
            features.addAll(
                listOf(
                    PremiumFeature(
                        context.getString(R.string.no_ads_title_1),
                        R.drawable.ic_no_ads_4
                    ),
                    PremiumFeature(
                        context.getString(R.string.real_time_alert_title),
                        R.drawable.ic_weather_alert_4
                    ),
                    PremiumFeature(
                        context.getString(R.string.addition_forecast_title_2),
                        R.drawable.ic_extra_forecast_4
                    )
                )
            )

            // Only the style flags of these typefaces are used later, through StyleSpan, when
            // bindPlans builds the button text.
            openSansRegularFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontKind.OPEN_SANS_REGULAR)
            openSansBoldFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontKind.OPEN_SANS_BOLD)
        }

        return view
    }

    override fun bindPlans(billingOptions: List<BillingOption>?) {
        // Hidden before the empty check, so a null or empty result still removes the spinner while
        // leaving the plan text unchanged.
        progressBar.visibility = View.GONE

        if (billingOptions.isNullOrEmpty()) return

        // Replaces rather than merges the options from any earlier bind.
        this@DiscountBillingOptionView.billingOptions.clear()
        this@DiscountBillingOptionView.billingOptions.addAll(billingOptions)

        if (this@DiscountBillingOptionView.billingOptions.isNotEmpty()) {
            // Options whose type is neither yearly nor monthly are skipped; if two options share a
            // type, the later one's text wins.
            for (billingOption in this@DiscountBillingOptionView.billingOptions) {
                if (billingOption.type == SubscriptionPeriod.YEARLY.type) {
                    // Read on every bind; a value of 0 or below selects the plain layout in the
                    // else branch.
                    val discountPercent =
                        FirebaseRemoteConfig.getInstance().getLong("yearly_subscription_discount").toInt()
                    // Converts micros to currency units, for example 29,990,000 becomes 29.99.
                    val price = billingOption.priceAmountMicros / 1000000.0
                    if (discountPercent > 0) {
                        // 100 / discountPercent is Int division, so only the quotient is used:
                        // with 50 and a price of 29.99 the factor is 2, giving 59.98 + 0.01 =
                        // 59.99; with 30 the factor is 3. The Double is printed with Kotlin's
                        // default formatting, not rounded to cents.
                        val discountYearPrice = price * (100 / discountPercent) + 0.01
                        // Line one holds the title, two spaces, the first character of the
                        // formatted price and the computed higher price; line two holds the real
                        // yearly price and percentage, as in "<title>  $59.99\n$29.99/year (50%
                        // off)".
                        val spannableString: SpannableString =
                            SpannableString("${context.getString(R.string.upgrade_now)}  ${billingOption.price.subSequence(0, 1)}$discountYearPrice\n${billingOption.price}/year ($discountPercent% off)")

                        val lineSeparatorIndex: Int =
                            spannableString.indexOf("\n")

                        // Strike through the undiscounted price
                        val spanStrikeThrough = StrikethroughSpan()
                        // The start index is the title length + 1, which skips the title and the
                        // first of the two spaces.
                        spannableString.setSpan(
                            spanStrikeThrough,
                            context.getString(R.string.upgrade_now).length + 1,
                            lineSeparatorIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // The whole first line, struck price included, gets the regular style and
                        // marine colour; the second line is enlarged and bold.
                        applyPlanPriceSpans(spannableString, lineSeparatorIndex)

                        yearlyPlanTextView.setText(spannableString, TextView.BufferType.SPANNABLE)
                    } else {
                        // Without a discount the yearly button shows only the title and, after a
                        // newline and a space, the store price.
                        val spannableString: SpannableString =
                            SpannableString("${context.getString(R.string.upgrade_now)}\n ${billingOption.price}")

                        applyPlanPriceSpans(spannableString, spannableString.indexOf("\n"))

                        yearlyPlanTextView.setText(spannableString, TextView.BufferType.SPANNABLE)
                    }
                } else if (billingOption.type == SubscriptionPeriod.MONTHLY.type) {
                    //Price per month
                    val spannableString: SpannableString =
                        SpannableString("${context.getString(R.string.upgrade_now)}\n${billingOption.price}/month")

                    val lineSeparatorIndex: Int =
                        spannableString.indexOf("\n")

                    // Applies the same spans as applyPlanPriceSpans, except that the title gets no
                    // marine colour.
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

        // This is the panel height at bind time; if the panel has not been laid out yet it is 0
        // and the animation does not move it.
        val fullHeight: Float = featuresPanel.height.toFloat()

        // Slides the panel from fullHeight pixels below its place up to its place.
        val animTranslate: TranslateAnimation =
            TranslateAnimation(
                0.0f,
                0.0f,
                fullHeight,
                0.0f
            )
        animTranslate.duration = 500
        // fillAfter keeps the end position after the 500 ms run.
        animTranslate.fillAfter = true
        animTranslate.interpolator = AccelerateDecelerateInterpolator()
        featuresPanel.startAnimation(animTranslate)
        featuresPanel.visibility = View.VISIBLE
    }

    override fun onStop() {
        // Stops the slide-in if the screen stops while it is still running.
        featuresPanel.clearAnimation()
    }

    override fun setOnClickListener2(onBillingViewItemClickListener: BillingOptionView.OnBillingViewItemClickListener) {
        // The listener receives onPlanClick with the matched option and onFinish when the close
        // icon is tapped.
        onItemClickListener = onBillingViewItemClickListener
    }

    // Styles the title before the line break and enlarges the price after it
    private fun applyPlanPriceSpans(spannableString: SpannableString, lineSeparatorIndex: Int) {
        // Expects lineSeparatorIndex to point at a newline in the string; the spans are exclusive,
        // so the newline itself gets no style, and both callers always include one.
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

        // The colour is resolved through the context saved in createView.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.marine)),
            0,
            lineSeparatorIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // StyleSpan takes only the bold typeface's style flags, not the typeface itself, so the
        // font family stays that of the TextView.
        spannableString.setSpan(
            StyleSpan(openSansBoldFont.style),
            lineSeparatorIndex + 1,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
