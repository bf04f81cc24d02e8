/*
 * Tracks premium status per user by storing a flag under a key built from the callback's user id,
 * then passes each change on to analytics, a broadcast and the callback. obtain must run first: it
 * sets the shared callback and context and creates the single instance. Constructing that instance
 * loads the repository that setPremium, hasPremium and getPurchasedProductId read.
 */
package velbelio

import android.content.Context
import android.content.Intent

class DeviceUtils private constructor(context: Context) {
    companion object {

        @Volatile
        private var instance: DeviceUtils? = null
        private lateinit var context: Context
        private lateinit var billingPreferenceRepository: BillingPreferenceRepository

        private var versionCode = 0

        private fun setVersionCode() {
            versionCode = 116
        }

        @JvmStatic
        fun obtain(context: Context, callback: BillingCallback): DeviceUtils? {
            // Callback and context are replaced on every call, before the instance check, so
            // construction can read them.
            this.callback = callback
            this.context = context
            setVersionCode()
            if (instance == null) {
                synchronized(this) {
                    if (instance == null)
                        instance = DeviceUtils(context)
                }
            }
            return instance
        }

        fun setPremium(isPremium: Boolean) {
            val userId = callback.getUserId()
            if (userId != null) {
                // Preference key is the user id followed by four times its length
                billingPreferenceRepository.setFlag(userId + (userId.length shl 2), isPremium)
            }
            // Analytics opt-out follows the premium value, then listeners learn of the change by
            // broadcast and finally through the callback.
            Analytics2.initialize()
            val analytics = Analytics2.getInstance()!!
            Analytics2.setOptedOut(analytics, isPremium)
            val intent = Intent("action_premium_update")
            intent.putExtra("isPremium", isPremium)
            context.sendBroadcast(intent)
            callback.onPremiumChanged(isPremium)
        }

        @JvmStatic
        fun hasPremium(): Boolean {
            val userId = callback.getUserId()

            return if (userId != null) {
                // For user id "abc", length 3 shifted left by 2 gives 12, so the key is "abc12"; a
                // null user id reads as not premium.
                billingPreferenceRepository.hasFlag(userId + (userId.length shl 2))
            } else false
        }

        fun getPurchasedProductId(): String {

            // A missing value yields an empty string.
            return billingPreferenceRepository.billingPrefs.prefs.getString("purchased_product_id", "") ?: ""
        }

        private lateinit var callback: BillingCallback

    }

    interface BillingCallback {
        fun isPremium(): Boolean
        fun getUserId(): String?
        fun onPremiumChanged(isPremium: Boolean)
    }

    init {
        billingPreferenceRepository = BillingPreferenceRepository.from(context)

        if (versionCode < 86) {
            val isPremium = callback.isPremium()
            val userId = callback.getUserId()
            if (userId != null) {
                billingPreferenceRepository.setFlag(userId + (userId.length shl 2), isPremium)
            }
        }
    }
}
