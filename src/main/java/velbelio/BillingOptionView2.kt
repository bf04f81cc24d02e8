/*
 * Builds a subscription screen that lists premium features and offers a monthly purchase button, a
 * trial button that opens the yearly plan, and a close button. createView inflates the layout once
 * and caches its child views and fonts, so it must run before bindPlans or onStop touch those
 * lateinit fields. bindPlans stores the offered plans, writes the monthly price into its button
 * and slides the feature panel into view. The three nested click listeners read the stored plans
 * and the registered listener at click time, so a listener registered after createView still gets
 * the clicks.
 */
package velbelio

import androidx.core.content.ContextCompat

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrovan.android.R

class BillingOptionView2 : BillingOptionView {
    private var view: View? = null
    /**
     * Plans from the latest non-empty bindPlans call; the click listeners search this list for the
     * period they handle.
     */
    private val plans = ArrayList<BillingOption>()
    private lateinit var context: Context
    /**
     * Stays null until setOnClickListener2 runs; until then every click reaches no callback.
     */
    private var listener: BillingOptionView.OnBillingViewItemClickListener? = null

    private lateinit var openSansRegularFont: Typeface
    private lateinit var openSansBoldFont: Typeface

    /**
     * The same list instance is passed to the adapter in createView and is filled only after that
     * hand-off.
     */
    private val featureItems = ArrayList<PremiumFeature>()
    private lateinit var featuresPanel: ConstraintLayout
    private lateinit var monthlyPlanTextView: TextView
    private lateinit var offerTrialTextView: TextView
    private lateinit var proFeatureTitleTextView: TextView
    private lateinit var featureRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Does its work only on the first call; later calls return the cached view and keep the
     * context from the first call, even if another is passed.
     */
    override fun createView(context: Context): View? {
        if (this.view == null) {
            this.context = context
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.view_billing_option_2_free, null)

            openSansRegularFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontCache.ExtendedFontKind.OPEN_SANS_REGULAR)
            openSansBoldFont =
                ExtendedFontCache.getTypeface(context, ExtendedFontCache.ExtendedFontKind.OPEN_SANS_BOLD)

            view?.let {
                progressBar = it.findViewById(R.id.progressBar)
                offerTrialTextView = it.findViewById(R.id.tv_free_trial)
                monthlyPlanTextView = it.findViewById(R.id.tv_monthly_premium)
                featureRecyclerView = it.findViewById(R.id.featuresRecyclerview)
                proFeatureTitleTextView = it.findViewById(R.id.tv_pro_title)
                featuresPanel = it.findViewById(R.id.feature_panel)
                featureRecyclerView.addItemDecoration(
                    ItemSpacingDecoration(
                        DensityUtils.dpToPx(0),
                        DensityUtils.dpToPx(8)
                    )
                )
                monthlyPlanTextView.setOnClickListener(MonthlyClickListener(this))
                // The trial text view is wired to the yearly plan lookup.
                offerTrialTextView.setOnClickListener(YearlyClickListener(this))
                val closeView = it.findViewById<ImageView>(R.id.iv_close)
                closeView.setOnClickListener(CloseClickListener(this))
                val adapter = PremiumFeatureAdapter()
                featureRecyclerView.adapter = adapter
                val layoutManager = LinearLayoutManager(view?.context)
                featureRecyclerView.layoutManager = layoutManager
                adapter.setFeatures(this.featureItems)
                val featureTitleText = this.context.getString(R.string.unlock_premium_features)
                val spannableString = SpannableString(featureTitleText)
                // The title resource is split at its first line break. The text before it gets the
                // bold font's style flag and the rest, break included, gets the regular one.
                // StyleSpan takes only the typeface's style constant, not the font face.
                val firstLineIndex = spannableString.indexOf("\n")
                spannableString.setSpan(
                    StyleSpan(this.openSansBoldFont.style),
                    0,
                    firstLineIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    StyleSpan(this.openSansRegularFont.style),
                    firstLineIndex,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                proFeatureTitleTextView.setText(spannableString, TextView.BufferType.SPANNABLE)
            }

            // Because the enclosing block runs only once, this is the only fill of the three
            // feature rows.
            featureItems.clear()
            val features = arrayOf(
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

            featureItems.addAll(features.toList())
        }
        return view
    }

    /**
     * Needs createView first, since it touches lateinit views. The progress bar is hidden even for
     * null or empty input, but then the stored plans stay as they were and the panel is neither
     * animated nor shown.
     */
    override fun bindPlans(options: List<BillingOption>?) {
        progressBar.visibility = View.GONE
        if (options.isNullOrEmpty()) return

        // Replaces any plans from an earlier call rather than adding to them.
        this.plans.clear()
        this.plans.addAll(
            options
        )

        val isPlansAvailable = plans.isNotEmpty()
        if (isPlansAvailable) {
            for (plan in plans) {
                // Only plans whose type equals the monthly period's type change the UI; other
                // plans are kept only for the click listeners. If several monthly plans arrive,
                // the last one's text stays in the button.
                when (plan.type) {
                    SubscriptionPeriod.MONTHLY.type -> {
                        // For a price of "$4.99" this gives the upgrade caption, a line break and
                        // "$4.99/month". The spans below treat the text before the break as the
                        // caption and the text after it as the price.
                        val monthlyPriceText = context.getString(R.string.upgrade_now) + "\n${plan.price}" + "/month"
                        val monthlyPriceSpannable = SpannableString(monthlyPriceText)
                        val firstLineIndex =
                            monthlyPriceSpannable.indexOf("\n")
                        // The price line, from just after the break to the end, is drawn 1.25
                        // times larger with the bold style flag. The caption before the break gets
                        // the regular style flag and the marine color.
                        monthlyPriceSpannable.setSpan(
                            RelativeSizeSpan(1.25f),
                            firstLineIndex + 1,
                            monthlyPriceSpannable.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        monthlyPriceSpannable.setSpan(
                            StyleSpan(openSansRegularFont.style),
                            0,
                            firstLineIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        monthlyPriceSpannable.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context,
                                    R.color.marine
                                )
                            ),
                            0,
                            firstLineIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        monthlyPriceSpannable.setSpan(
                            StyleSpan(openSansBoldFont.style),
                            firstLineIndex + 1,
                            monthlyPriceSpannable.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        monthlyPlanTextView.setText(
                            monthlyPriceSpannable,
                            TextView.BufferType.SPANNABLE
                        )
                    }
                }
            }
        }

        // Slides the panel up from one panel height below its laid-out place over 500 ms, and
        // fillAfter holds it at the end position. If the panel has not been laid out yet, its
        // height is 0, so the slide starts at the final place and no motion is seen.
        val startAnimate: Animation = TranslateAnimation(
            0f,
            0f,
            featuresPanel.getHeight().toFloat(),
            0f
        )
        startAnimate.duration = 500
        startAnimate.fillAfter = true
        startAnimate.interpolator = AccelerateDecelerateInterpolator()
        featuresPanel.startAnimation(startAnimate)
        // Set visible right after the animation starts, so the panel first appears at the
        // animation's start offset.
        featuresPanel.visibility = View.VISIBLE
    }

    override fun setOnClickListener2(onBillingViewItemClickListener: BillingOptionView.OnBillingViewItemClickListener) {
        this.listener = onBillingViewItemClickListener
    }


    override fun onStop() {
        // Stops the slide-in if it is still running; this also needs createView to have run.
        featuresPanel.clearAnimation()
    }

    override fun getOptionId(): String {
        // Identifies this screen variant by the OPTION_5 key.
        return BillingUiVariant.OPTION_5.key
    }

    /**
     * Each listener holds the outer view and reads its listener field on every click, so it picks
     * up later changes.
     */
    private class CloseClickListener(private val owner: BillingOptionView2) : View.OnClickListener {
        override fun onClick(v: View?) {
            owner.listener?.onFinish()
        }
    }

    private class YearlyClickListener(private val owner: BillingOptionView2) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Searches the stored plans for a yearly one. Nothing is reported when the lookup
            // gives null or no listener is set.
            val item = SubscriptionPeriod.findMatchingSkuDetails(
                SubscriptionPeriod.YEARLY,
                owner.plans
            )
            item?.let {
                owner.listener?.onPlanClick(it)
            }
        }
    }

    private class MonthlyClickListener(private val owner: BillingOptionView2) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Before any plans are bound, a click does nothing.
            if (owner.plans.isEmpty()) return

            val item = SubscriptionPeriod.findMatchingSkuDetails(
                SubscriptionPeriod.MONTHLY,
                owner.plans
            )
            item?.let {
                owner.listener?.onPlanClick(it)
            }
        }
    }
}
