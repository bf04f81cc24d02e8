/*
 * Reacts to each billing status value by warning or by requesting product details. When zza is -2
 * it shows a long toast saying in-app subscriptions are unsupported, and when it is 0 it queries
 * product details; any other value is ignored.
 */
package com.welrovan.android.myweather.home

import android.widget.Toast
import velbelio.awj
import androidx.lifecycle.Observer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

private class BillingStatusObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(responseCode: Any) {
        responseCode as awj
        if (responseCode.zza == -2) {
            Toast.makeText(
                weatherView.context,
                "Hey, in-app subscriptions aren't supported on your device",
                Toast.LENGTH_LONG
            ).show()
        } else if (responseCode.zza == 0) {
            // Queries one product, whose id is read from the remote config key
            // yearly_billing_product_id, with "subs" as the product type.
            weatherView.billingViewModel.querySkuDetails(
                listOf(
                    FirebaseRemoteConfig.getInstance().getString("yearly_billing_product_id")
                ),
                "subs"
            )
        }
    }

}
