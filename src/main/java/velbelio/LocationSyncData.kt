/*
 * Gson model pairing the FCM token and device ID with the SyncLocation list under camelCase JSON
 * keys.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class LocationSyncData (@SerializedName("fcmToken") private val fcmToken : String,
                                      @SerializedName("deviceID") private val deviceId : String,
                                      @SerializedName("locations") private val locations : List<SyncLocation>)
