/*
 * Gson model for the flags object: a sources list, a nearest-station value and a units string.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class Flags (@SerializedName("sources") private var sources : List<String>, @SerializedName("nearest-station") private var nearestStation : Double, @SerializedName("units") private var units : String)
