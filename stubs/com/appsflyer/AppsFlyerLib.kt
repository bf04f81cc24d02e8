package com.appsflyer

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the AppsFlyer SDK, which is not served here. It sends nothing: it keeps the events it
 * is given.
 */
class AppsFlyerLib private constructor() {
    val loggedEvents: MutableList<Pair<String, Map<String, Any>?>> = CopyOnWriteArrayList()

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        loggedEvents.add(eventName to eventValues?.toMap())
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
