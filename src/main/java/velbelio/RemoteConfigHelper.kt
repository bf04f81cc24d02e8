/*
 * Reads Firebase Remote Config values by key through static helpers, taking the current value from
 * the singleton on each call.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigHelper {
    companion object {
        @JvmStatic fun getLong2(key: String): Long {
            return FirebaseRemoteConfig.getInstance().getLong(key)
        }

        // Kotlin callers write getString/getBoolean (and getString3/getBoolean3), Java callers
        // getString2/getBoolean2.
        @JvmStatic @JvmName("getString2") fun getString(key: String): String {
            return FirebaseRemoteConfig.getInstance().getString(key)
        }

        @JvmStatic @JvmName("getBoolean2") fun getBoolean(key: String): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean(key)
        }

        /**
         * These delegate to the Kotlin-named getters, so Java callers get a second name for the
         * same lookup.
         */
        @JvmStatic fun getString3(key: String): String = getString(key)

        @JvmStatic fun getBoolean3(key: String): Boolean = getBoolean(key)

    }
}
