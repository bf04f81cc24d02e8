package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The receiver string is the Remote Config key, and the value is read fresh on every access.
 */
internal val String.stringFirebaseConfig: String get() = FirebaseRemoteConfig.getInstance().getString(this)
internal val String.boolFirebaseConfig: Boolean get() = FirebaseRemoteConfig.getInstance().getBoolean(this)
internal val String.longFirebaseConfig: Long get() = FirebaseRemoteConfig.getInstance().getLong(this)
