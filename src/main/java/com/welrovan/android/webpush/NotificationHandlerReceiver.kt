package com.welrovan.android.webpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import velbelio.LauncherChooser
import velbelio.WebPushHelper

/**
 * Takes a web push notification's tap, button tap and dismissal (WebPushHelper's intents): tells
 * the push server (nclick, nclose, with the message's post-back data), and a tap opens the page
 * the message or button points at and takes the notification away.
 */
class NotificationHandlerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val postBackData = intent.getStringExtra("post_back_data")
        when (intent.action) {
            "webpush_notification_click", "webpush_notification_button_click" -> {
                WebPushHelper().fireEvent("nclick", intent.dataString, postBackData)
                NotificationManagerCompat.from(context).cancel(intent.getIntExtra("notification_id", 0))
                intent.dataString?.takeIf { it.isNotEmpty() }?.let {
                    LauncherChooser.openUrlInBrowser(context, it, false)
                }
            }
            "webpush_notification_dismiss" -> WebPushHelper().fireEvent("nclose", null, postBackData)
        }
    }
}
