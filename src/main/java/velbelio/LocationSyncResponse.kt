/*
 * Gson model of the sync reply; its keys are capitalized, unlike LocationSyncData, and locations
 * stay untyped as List<Any>.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class LocationSyncResponse (@SerializedName("FCMToken") private val fcmToken : String,
                                          @SerializedName("DeviceID") private val deviceId : String,
                                          @SerializedName("Locations") private val locations : List<Any>)
