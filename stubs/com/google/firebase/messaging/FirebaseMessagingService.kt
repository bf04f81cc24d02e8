// Stand-in for Firebase Cloud Messaging (the SDK is not served, and there is no push server here): the
// SDK's part only. Its base service hands the app's messaging service what it is started with: a push's
// data as extras (ACTION_MESSAGE) to onMessageReceived, a new registration token (ACTION_NEW_TOKEN,
// extra "token") to onNewToken. send() is FCM's sending to a token: it starts the messaging service
// that the registering app's manifest names for ACTION_MESSAGE, with the message's data.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        when (intent?.action) {
            ACTION_MESSAGE -> onMessageReceived(RemoteMessage(extras?.keySet()?.associateWith { extras.getString(it) ?: "" } ?: emptyMap()))
            ACTION_NEW_TOKEN -> extras?.getString("token")?.let {
                devices[it] = applicationContext
                onNewToken(it)
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    companion object {
        const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"

        /** The app each token was given to: where a message to that token goes. */
        private val devices = ConcurrentHashMap<String, Context>()

        /** Sends a message to token's app, on its main thread; false for a token no app was given. */
        @JvmStatic
        fun send(token: String, data: Map<String, String>): Boolean {
            val context = devices[token] ?: return false
            val intent = Intent(ACTION_MESSAGE).setPackage(context.packageName)
            data.forEach { (key, value) -> intent.putExtra(key, value) }
            Handler(Looper.getMainLooper()).post {
                context.packageManager.resolveService(intent, 0)?.let { context.startService(intent.setClassName(context, it.serviceInfo.name)) }
            }
            return true
        }
    }
}
