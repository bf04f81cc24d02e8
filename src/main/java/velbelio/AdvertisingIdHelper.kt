/*
 * Asks the advertising-ID client, found by name at run time through reflection, whether the user
 * limited ad tracking. False means either not limited or not known, because the main thread and
 * every failure both return false.
 */
package velbelio

import android.content.Context
import android.os.Looper

class AdvertisingIdHelper {
    companion object {
        private const val ADVERTISING_ID_CLASS_NAME = "com.google.android.gms.ads.identifier.AdvertisingIdClient"
        private const val ADVERTISING_ID_INFO_CLASS_NAME = "$ADVERTISING_ID_CLASS_NAME\$Info"
        private const val GET_INFO_METHOD_NAME = "getAdvertisingIdInfo"
        private const val IS_LIMIT_AD_TRACKING_METHOD_NAME = "isLimitAdTrackingEnabled"

        fun isAdTrackingLimited(context: Context): Boolean {
            return if (Looper.getMainLooper().thread == Thread.currentThread()) {
                false // Not queried on the main thread
            } else {
                try {
                    // Class.forName throws when the client library is absent, and the catch below
                    // turns that into false.
                    val advertisingIdClass: Class<*> = Class.forName(ADVERTISING_ID_CLASS_NAME)
                    val advertisingIdInfoClass: Class<*> = Class.forName(ADVERTISING_ID_INFO_CLASS_NAME)

                    // Get Advertising ID info
                    val advertisingIdInfo = advertisingIdClass.getMethod(GET_INFO_METHOD_NAME, Context::class.java)
                            .invoke(null, context) ?: return false

                    // A null or non-Boolean result fails the cast and also ends in the catch.
                    advertisingIdInfoClass.getMethod(IS_LIMIT_AD_TRACKING_METHOD_NAME).invoke(advertisingIdInfo) as Boolean
                } catch (e: Exception) {
                    false // Reflection failed
                }
            }
        }
    }
}
