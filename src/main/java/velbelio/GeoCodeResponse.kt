/*
 * Gson wrapper exposing the "geo" object of a geocode reply.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class GeoCodeResponse (@SerializedName("geo") var geoLocation : GeoCodeLocation)
