/*
 * Stores per-key boolean flags through BillingPrefs behind one shared repository, and a null or
 * empty key always reads as false.
 */
package velbelio

import android.content.Context

class BillingPreferenceRepository private constructor(val billingPrefs: BillingPrefs) {

    companion object {
        @Volatile
        private var instance: BillingPreferenceRepository? = null

        fun from(context: Context): BillingPreferenceRepository {
            // Returns the cached repository when present; otherwise builds one inside the lock and
            // caches it.
            return instance ?: synchronized(this) {
                val prefs = BillingPrefs(context)
                BillingPreferenceRepository(prefs).also {
                    instance = it
                }
            }
        }
    }



    fun setFlag(key: String, isPremium: Boolean) {
        billingPrefs.putBoolean(key, isPremium)
    }

    fun hasFlag(key: String?): Boolean {
        if (key.isNullOrEmpty()) return false
        return billingPrefs.getFlag(key)
    }


}
