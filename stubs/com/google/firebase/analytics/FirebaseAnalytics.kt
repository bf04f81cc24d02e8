package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the Firebase Analytics SDK, which is not served here. It sends nothing: it keeps the
 * user id, the collection switch and the events it is given.
 */
class FirebaseAnalytics private constructor() {
    var userId: String? = null
        private set
    var collectionEnabled = false
        private set
    val loggedEvents: MutableList<Pair<String, Bundle>> = CopyOnWriteArrayList()

    fun setUserId(id: String?) {
        userId = id
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) loggedEvents.add(name to (params ?: Bundle()))
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
