package com.amplitude.api

import android.content.Context
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the Amplitude Android SDK, which is not served here. It sends nothing: it keeps the
 * key, user id, user properties and events it is given.
 */
class Amplitude private constructor() {
    var apiKey: String? = null
        private set
    var userId: String? = null
        private set
    val userProperties = JSONObject()
    val loggedEvents: MutableList<Pair<String, JSONObject?>> = CopyOnWriteArrayList()

    fun initialize(context: Context, apiKey: String?) {
        this.apiKey = apiKey
    }

    /** True once initialize has been given a key. */
    fun isInitialized(): Boolean = !apiKey.isNullOrEmpty()

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setUserProperties(properties: JSONObject) {
        properties.keys().forEach { userProperties.put(it, properties.get(it)) }
    }

    fun logEvent(eventType: String, eventProperties: JSONObject?, groups: JSONObject?, timestamp: Long) {
        loggedEvents.add(eventType to eventProperties)
    }

    companion object {
        private val instance = Amplitude()

        @JvmStatic
        fun getInstance(): Amplitude = instance
    }
}
