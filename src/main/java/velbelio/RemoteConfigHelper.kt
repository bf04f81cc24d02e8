package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigHelper {
    companion object {
        /**
         * Static wrappers for Java callers. Each reads the active Remote Config value at call
         * time.
         */
        @JvmStatic fun getLong2(key: String): Long {
            return FirebaseRemoteConfig.getInstance().getLong(key)
        }

        @JvmStatic fun getString2(key: String): String {
            return FirebaseRemoteConfig.getInstance().getString(key)
        }

        @JvmStatic fun getBoolean2(key: String): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean(key)
        }

    }
}
