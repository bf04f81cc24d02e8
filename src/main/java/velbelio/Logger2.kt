package velbelio

import android.util.Log

/**
 * The app's log: messages and errors go to logcat under one tag, exceptions to CrashLogger as well.
 */
object Logger2 {
    private const val TAG = "Launcher"

    @JvmStatic fun log(message: String?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic fun debug(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic fun error(message: String?) {
        Log.e(TAG, message.toString())
    }

    @JvmStatic fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    @JvmStatic fun logException(throwable: Throwable) {
        error(throwable)
        CrashLogger.logError(throwable.message)
    }
}
