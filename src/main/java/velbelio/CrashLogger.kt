/*
 * Sends non-empty error messages to Firebase Crashlytics as recorded non-fatal exceptions; null or
 * empty messages are dropped.
 */
package velbelio

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashLogger {

    fun logError(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }

    fun logDebug(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
    }
}
