package velbelio

import com.welrovan.android.App

/**
 * The premium state as the billing screens and workers ask for it. A subscription is what makes
 * a user premium, so both are DeviceUtils' premium flag (DeviceUtils.obtain must have run).
 */
object BillingManager {
    fun isPremium(): Boolean = DeviceUtils.hasPremium()

    fun isSubscribed(): Boolean = DeviceUtils.hasPremium()

    /** The product of the subscription bought on this device (BillingRepository keeps it). */
    fun getSubscriptionSku(): String = DeviceUtils.getPurchasedProductId()

    /** Stores the flag and broadcasts action_premium_update (DeviceUtils.setPremium). */
    fun setSubscriptionActive(active: Boolean) {
        DeviceUtils.setPremium(active)
    }
}
