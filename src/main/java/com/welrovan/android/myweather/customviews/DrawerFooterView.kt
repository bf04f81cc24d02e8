/*
 * Builds the navigation drawer footer in one of two layouts chosen by a remote config number, then
 * turns taps in it into Callback events. The init block inflates the layout, wires the link and
 * option listeners and decides once whether the rate-us group shows. Share, rate and temperature
 * unit taps reach onClick through the binding's click listener and are dispatched by view id.
 * Every event goes through the callback given to setCallback; until one is set, events are
 * dropped.
 */
package com.welrovan.android.myweather.customviews

import androidx.core.content.ContextCompat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import velbelio.AppPreferences2
import velbelio.PrivacyTermsBaseBinding
import velbelio.RateUsBaseBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont
import com.welrovan.android.myweather.R

class DrawerFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Holds a PrivacyTermsBaseBinding for variant 0 and a RateUsBaseBinding for variants 1 and 2,
     * so each use casts it to the type of the branch that inflated it.
     */
    lateinit var binding: ViewDataBinding

    interface Callback {
        fun onShareWithFriends()
        fun onRateTheApp()
        fun onFooterOptionClicked()
        fun onUnitChanged(isInCelsius: Boolean)
        fun onLinkClicked(url: String)
    }

    /**
     * Null until setCallback runs; every callback call is a safe call, so taps before then do
     * nothing.
     */
    private var callback: Callback? = null

    /**
     * Shared by the second label and its icon in the variant 1 and 2 layout so both report the
     * same footer option tap.
     */
    private val optionClickListener = OnClickListener {
        callback?.onFooterOptionClicked()
    }


    init {
        // The footer layout variant is picked through remote config
        val uiVariant = FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()

        // Values other than 0, 1 and 2 match no branch, so nothing is inflated and binding stays
        // uninitialized.
        when (uiVariant) {
            0 -> {
                binding = DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.view_drawer_footer,
                    this,
                    true
                )
                (binding as PrivacyTermsBaseBinding).tvShare.isActivated = true
                (binding as PrivacyTermsBaseBinding).setClickListener(this)

                (binding as PrivacyTermsBaseBinding).tvPrivacyPolicy.setOnClickListener {
                    // The URL is read when the link is tapped, not at inflation, so the remote
                    // config value current at that moment is passed on.
                    callback?.onLinkClicked(
                        FirebaseRemoteConfig.getInstance().getString("privacy_policy_url")
                    )
                }

                (binding as PrivacyTermsBaseBinding).tvTermsCondition.setOnClickListener {
                    callback?.onLinkClicked(
                        FirebaseRemoteConfig.getInstance().getString("terms_of_service_url")
                    )
                }

                // The rate-us group shows only when the remote flag is on and no in-app review has
                // been recorded; e.g. flag true and recorded false gives VISIBLE, any other pair
                // GONE. Decided once here and not refreshed later.
                if (FirebaseRemoteConfig.getInstance().getBoolean("sidebar_enable_in_app_review")) {
                    val preferences = AppPreferences2.fromContext(context)
                    val recorded = preferences.getBoolean("is_in_app_review_recorded", false)
                    (binding as PrivacyTermsBaseBinding).groupRateUs.visibility =
                        if (recorded) View.GONE else View.VISIBLE
                } else {
                    (binding as PrivacyTermsBaseBinding).groupRateUs.visibility = View.GONE
                }
            }
            1, 2 -> {
                binding = DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.view_drawer_footer_option_1,
                    this,
                    true
                )
                (binding as RateUsBaseBinding).tvShare.isActivated = true
                (binding as RateUsBaseBinding).setClickListener(this)

                (binding as RateUsBaseBinding).tvLabel2.setOnClickListener(optionClickListener)
                (binding as RateUsBaseBinding).ivIcon2.setOnClickListener(optionClickListener)

                // Same visibility rule as variant 0.
                if (FirebaseRemoteConfig.getInstance().getBoolean("sidebar_enable_in_app_review")) {
                    val preferences = AppPreferences2.fromContext(context)
                    val recorded = preferences.getBoolean("is_in_app_review_recorded", false)

                    (binding as RateUsBaseBinding).groupRateUs.visibility =
                        if (recorded) View.GONE else View.VISIBLE
                } else {
                    (binding as RateUsBaseBinding).groupRateUs.visibility = View.GONE
                }
            }
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_share_with_friends -> {
                callback?.onShareWithFriends()
            }

            R.id.tv_rate_the_app -> {
                callback?.onRateTheApp()
            }

            R.id.tv_celsius -> {
                // Both labels are looked up by id in this view's subtree, so the inflated layout
                // must contain them; the tapped one is styled as selected and the other as
                // unselected before the callback learns the unit.
                val celsiusView = findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_celsius)
                val fahrenheitView =
                    findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_fahrenheit)
                updateSelection(celsiusView, fahrenheitView)
                callback?.onUnitChanged(true)
            }

            R.id.tv_fahrenheit -> {
                val fahrenheitView =
                    findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_fahrenheit)
                val celsiusView = findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_celsius)
                updateSelection(fahrenheitView, celsiusView)
                callback?.onUnitChanged(false)
            }
        }
    }

    private fun updateSelection(
        selectedView: TextView,
        unselectedView: TextView
    ) {
        // The tag keeps each label's selection as a Boolean next to its styling.
        selectedView.tag = true
        unselectedView.tag = false

        styleTemperatureView(selectedView, isSelected = true)
        styleTemperatureView(unselectedView, isSelected = false)
    }

    /**
     * Sets activated state and picks white text for the selected label, the translucent black
     * resource otherwise; unlike updateSelection it leaves the tag untouched.
     */
    fun styleTemperatureView(view: TextView, isSelected: Boolean) {
        view.isActivated = isSelected
        val colorRes = if (isSelected) R.color.text_color_white else R.color.text_color_black_tran
        view.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
