package com.welrovan.android.util.notifications

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.Launcher
import velbelio.LauncherChooser
import velbelio.LauncherUtils

/**
 * Takes the taps on the app's notifications (their PendingIntents start it with an action): the
 * persistent search box opens the search screen, a trending chip the hotword's page, the
 * set-default prompt the home-app setting, the weather alert the home screen with its weather.
 */
class PersistentNotificationClickHandlerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "searchClicked" -> startActivity(Intent().setComponent(ComponentName(this, SEARCH_SCREEN))
                .putExtra("source", "search_notification").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            "popularSearchClicked" -> intent.getStringExtra("popular_search_re_url")?.let {
                LauncherChooser.openUrlInBrowser(this, it,
                    !FirebaseRemoteConfig.getInstance().getBoolean("open_hotword_click_inapp_browser"))
            }
            "setKiteDefaultClicked" -> LauncherUtils.setDefaultLauncher(this)
            "action_weather_alert_click" -> startActivity(Intent(this, Launcher::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        /** The browser's search screen. */
        const val SEARCH_SCREEN = "com.welrovan.browser.browser.activity.SearchActivity"
    }
}
