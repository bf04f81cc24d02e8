package com.welrovan.android.webpush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.welrovan.android.R
import com.welrovan.android.billing.WeatherLiveAlertActivity
import velbelio.AppPreferences
import velbelio.LauncherAppState
import velbelio.WebPushHelper

/**
 * The app's messaging service. A new token is kept as `fcm_token`, registers the web push
 * subscription and reaches the weather sidebar through the running launcher, its host, which syncs
 * the saved places with it (the token's part before ':' is the device id). A message that carries a
 * weather alert's `alert_url` shows the sidebar's alert card (`action_alert`) and a notification
 * that opens the alert screen; any other message is a web push.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        AppPreferences.getInstance().preferences.putString("fcm_token", token)
        WebPushHelper.executor.submit(WebPushHelper.SubscribeTaskFirst(WebPushHelper(), token, token))
        Handler(Looper.getMainLooper()).post {
            LauncherAppState.getInstance().launcher?.onDeviceRegistered(token, token.substringBefore(":", ""))
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val alertUrl = message.data["alert_url"]
        if (alertUrl.isNullOrEmpty()) {
            WebPushHelper.executor.submit(WebPushHelper.NotificationTask(WebPushHelper(), message.data))
            return
        }
        sendBroadcast(Intent("action_alert").setPackage(packageName).putExtra("url", alertUrl))
        val alertScreen = Intent(this, WeatherLiveAlertActivity::class.java).putExtra("url", alertUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(ALERT_CHANNEL) == null) {
            manager.createNotificationChannel(NotificationChannel(ALERT_CHANNEL, getString(R.string.weather_alert_screen_title), NotificationManager.IMPORTANCE_HIGH))
        }
        manager.notify(alertUrl.hashCode(), NotificationCompat.Builder(this, ALERT_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(message.data["title"])
                .setContentText(message.data["message"])
                .setContentIntent(PendingIntent.getActivity(this, alertUrl.hashCode(), alertScreen,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build())
    }

    companion object {
        const val ALERT_CHANNEL = "weather_alert_channel"
    }
}
