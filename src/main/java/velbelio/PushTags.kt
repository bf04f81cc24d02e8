/*
 * Gson model of the device tags that registerSubscription fills in and serialises into the tags
 * query parameter. Each property maps to the snake_case JSON key in its annotation and defaults to
 * an empty string.
 */
package velbelio

import com.google.gson.annotations.SerializedName

class PushTags
{

    @SerializedName("unique_user_id")
    var userId: String = ""

    @SerializedName("affiliate_id")
    var affiliateId: String = "";

    @SerializedName("fcm_device_id")
    var fcmDeviceId: String = "";

    @SerializedName("brand")
    var brand: String = ""

    @SerializedName("model")
    var model: String = ""

    @SerializedName("os_version")
    var osVersion: String = ""

    @SerializedName("android_api_level")
    var androidApiLevel: String = ""

    @SerializedName("build")
    var build: String = ""

    @SerializedName("application_id")
    var applicationId: String = ""
}
