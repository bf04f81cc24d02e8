package velbelio

import android.content.Context

/**
 * Instances come only through instance; context and trackingStatus must be set before canShowAds
 * is read, or the !! throws.
 */
class AdConsentChecker internal constructor() {
    companion object {
        @JvmStatic var instance: AdConsentChecker? = null

        @JvmStatic fun setContext(checker: AdConsentChecker, context: Context?) { checker.context = context }

        /** A checker set up anew has no answer kept from before. */
        @JvmStatic fun setUp(checker: AdConsentChecker) { checker.cached = false }

        @JvmStatic fun setGdprStatus(checker: AdConsentChecker, status: GdprStatus?) { checker.trackingStatus = status }

        @JvmStatic fun setConsentStatus(checker: AdConsentChecker, status: ConsentStatus?) { checker.consentStatus = status }
    }

    private var context: Context? = null
    private var trackingStatus: GdprStatus? = null
    private var consentStatus: ConsentStatus? = null

    private var cached = false

    // False only when the flag is unset, ad tracking is not limited, and either
    // tracking is disabled or consent was given
    val canShowAds: Boolean
        get() {
            if (!cached) {
                // Off the main thread this blocks on the advertising ID lookup.
                if (!AdvertisingIdHelper.isAdTrackingLimited(context!!)) {
                    if (trackingStatus!!.value == 0 || consentStatus == ConsentStatus.GIVEN) {
                        return false
                    }
                }
            }
            return true
        }
}
