/*
 * Handles purchase results by the zza code of the billing result. With code 0, it refreshes
 * purchases once for each purchase whose CK() is 1. With code 1, it refreshes purchases and may
 * open a discounted yearly offer dialog. Other codes do nothing.
 */
package com.welrovan.android.myweather.home

import velbelio.BillingClientResponse
import velbelio.OfferDialogFragment
import velbelio.SubscriptionPeriod
import androidx.lifecycle.Observer
import com.android.billing.model.OfferProduct
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

private class PurchaseResponseObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(billingClientResponse: Any) {
        billingClientResponse as BillingClientResponse
        when (billingClientResponse.billingResult.zza) {
            0 -> {
                val purchases = billingClientResponse.purchases
                if (purchases != null) {
                    for (purchase in purchases) {
                        // The refresh runs once per matching purchase, so two matches trigger two
                        // refreshes.
                        if (purchase.CK() == 1) {
                            weatherView.billingViewModel.refreshPurchases()
                        }
                    }
                }
            }
            1 -> {
                weatherView.billingViewModel.refreshPurchases()
                val weatherData = weatherView.subscriptionProducts
                // The offer needs cached subscription products, a yearly match among them and the
                // enable_instant_discount flag; if any is missing, it returns after the refresh.
                if (weatherData == null || weatherData.isEmpty()) {
                    return
                }
                val matchingSkuDetails = SubscriptionPeriod.findMatchingSkuDetails(
                    SubscriptionPeriod.YEARLY,
                    weatherView.subscriptionProducts!!
                )
                if (matchingSkuDetails == null || !FirebaseRemoteConfig.getInstance()
                        .getBoolean("enable_instant_discount")
                ) {
                    return
                }
                val offerProductId =
                    FirebaseRemoteConfig.getInstance().getString("yearly_offer_billing_product_id")
                // The discount is read from remote config as a Long and narrowed to Int; the price
                // comes from the matched yearly product.
                OfferDialogFragment.show(
                    weatherView.sidebarHost.activity,
                    OfferProduct(
                        offerProductId,
                        FirebaseRemoteConfig.getInstance()
                            .getLong("yearly_offer_subscription_discount").toInt(),
                        matchingSkuDetails.price
                    )
                )
            }
        }
    }

}
