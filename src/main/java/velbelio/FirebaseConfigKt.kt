@file:JvmName("FirebaseConfigKt")

package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The argument is the Remote Config key, and the value is read fresh on every call.
 */
internal fun getFirebaseString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)
internal fun getFirebaseBoolean(key: String): Boolean = FirebaseRemoteConfig.getInstance().getBoolean(key)
internal fun getFirebaseLong(key: String): Long = FirebaseRemoteConfig.getInstance().getLong(key)
