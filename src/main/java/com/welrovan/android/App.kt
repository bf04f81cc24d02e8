package com.welrovan.android

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import androidx.work.Configuration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import com.welrovan.browser.BrowserApp
import velbelio.AdActivityTracker
import velbelio.AppPreferences
import velbelio.BottomChooserDialog
import velbelio.HotKeywordsScheduler
import velbelio.WorkScheduler
import velbelio.AmplitudeSetup
import velbelio.BrowserHost
import velbelio.Analytics2
import velbelio.DeviceUtils
import velbelio.HotwordsSdk
import velbelio.LauncherAppState
import velbelio.PersistentNotificationManager
import velbelio.RemoteConfig
import velbelio.TrackingConfig
import java.util.UUID

/**
 * The application: keeps the app context and starts the app-wide services.
 */
class App : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        context = this
        LauncherAppState.appContext = this
        // The user's id and the install time, written once at the first start.
        val preferences = AppPreferences.getInstance().preferences
        if (preferences.getString("unique_user_id", null) == null) {
            preferences.putString("unique_user_id", UUID.randomUUID().toString())
            preferences.putLong("app_install_time", System.currentTimeMillis())
        }
        // The outside servers stand on this machine (see README).
        val servers = LocalServer.start()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        Analytics2.init(this, TrackingConfig().apply {
            params = mapOf("base_url" to servers + "pixel", "log_id_key" to "logid", "evt_id_key" to "evtid",
                    "extension_key" to "ext", "affid_key" to "affid", "user_id_key" to "uid", "uuid_key" to "uuid",
                    "type_tag_key" to "type_tag", "appid_key" to "appid", "store_id_key" to "store_id",
                    "value_key" to "value", "hfew_key" to "hfew", "spectrum_key" to "spectrum",
                    "logger_api_key" to "logger_api")
            type = 116
            appVersionName = "3.0.5"
            appId = packageName
        })
        // The premium flag (billing_pref) is kept under the analytics user id Analytics2 made.
        DeviceUtils.obtain(this, object : DeviceUtils.BillingCallback {
            override fun isPremium() = false
            override fun getUserId(): String? =
                PreferenceManager.getDefaultSharedPreferences(this@App).getString("user_analytics_uuid", null)
            override fun onPremiumChanged(isPremium: Boolean) {}
        })
        AmplitudeSetup.init(this)
        AdActivityTracker.register(this)
        // The notification channels, and the watch on the user blocking one.
        PersistentNotificationManager.getInstance().scheduleChannelCheck()
        // The trending-search client; its publisher config (ConfigParser's JSON) ships in assets.
        HotwordsSdk.init(this, object : RemoteConfig {
            private val config = assets.open("hotwords_config.json").bufferedReader().use { it.readText() }
            override fun getDomain() = config
            override fun getBlockedCategories() = emptyList<String>()
            override fun isRequired() = true
            override fun getTimeout() = 2000L
        })
        BrowserApp.init(this, BrowserHost)
        // The periodic workers and the daily weather alert; each keeps its schedule when it is asked
        // again at the next start.
        WorkScheduler.scheduleInactiveWorker(this)
        WorkScheduler.scheduleTypeTagWorker(this)
        HotKeywordsScheduler.getInstance().scheduleRefresh(this)
        BottomChooserDialog.startWeatherAlert(this)
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic fun getContext(): Context = context
    }
}
