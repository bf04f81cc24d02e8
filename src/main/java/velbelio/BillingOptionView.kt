/*
 * Declares a subscription-option screen: build its view, bind plans, register a tap listener,
 * stop, and report an option id.
 */
package velbelio

import android.content.Context
import android.view.View

interface BillingOptionView {
    interface OnBillingViewItemClickListener {
        fun onPlanClick(plan: BillingOption)
        fun onFinish()
    }


    fun createView(context: Context): View?
    fun bindPlans(plans: List<BillingOption>?)
    fun setOnClickListener2(listener: OnBillingViewItemClickListener)
    fun onStop()
    fun getOptionId(): String
}
