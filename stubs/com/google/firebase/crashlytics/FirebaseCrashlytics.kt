package com.google.firebase.crashlytics

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the Firebase Crashlytics SDK, which is not served here. It reports nothing: it keeps
 * the non-fatal exceptions it is given.
 */
class FirebaseCrashlytics private constructor() {
    val recorded: MutableList<Throwable> = CopyOnWriteArrayList()

    fun recordException(throwable: Throwable?) {
        throwable?.let { recorded.add(it) }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
