package com.welrovan.android.webpush.model

import com.google.gson.annotations.SerializedName

/** The geoplugin look-up's answer, of which web push reads the device's public address. */
class LocationDTO {
    @SerializedName("geoplugin_request")
    var publicIp: String? = null
}
