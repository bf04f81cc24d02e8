// Stand-in for Firebase Cloud Messaging's service (the SDK is not served, and there is no push
// server here). The messaging SDK starts it with a push's data or a new registration token; this
// one takes them as the intent's extras and hands them to the app's web push code, as the app's
// messaging service does: a message to WebPushHelper's NotificationTask, a token to its
// subscription registration.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import velbelio.WebPushHelper

class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        when (intent?.action) {
            ACTION_MESSAGE -> {
                val data = extras?.keySet()?.associateWith { extras.getString(it) ?: "" } ?: emptyMap()
                WebPushHelper.executor.submit(WebPushHelper.NotificationTask(WebPushHelper(), data))
            }
            ACTION_NEW_TOKEN -> extras?.getString("token")?.let {
                WebPushHelper.executor.submit(WebPushHelper.SubscribeTaskFirst(WebPushHelper(), it, it))
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
