package com.welrovan.android

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import velbelio.AppPreferences
import velbelio.await

object HomeScreenRules {
    /** The preferences the home screen keeps across starts, back as on a new install. */
    fun resetPreferences() {
        val prefs = AppPreferences.getInstance().preferences
        prefs.putBoolean("isOnBoardingCompleted", true)
        prefs.putBoolean("sidebar_intro_shown", true)
        for (key in listOf("lge_import_done", "moto_import_done", "oneplus_import_done", "touchwiz_import_done",
                "import_from_third_party_launchers", "has_remote_config_version_changed")) prefs.putBoolean(key, false)
        prefs.putString(Launcher.FOLDERS_LOCAL_KEY, null)
    }

    /** Remote config's folders value, fetched and active. */
    fun remoteFolders(json: String) {
        LocalServer.start()
        LocalServer.remoteConfig[Launcher.FOLDERS_CONFIG_KEY] = json
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }
}
