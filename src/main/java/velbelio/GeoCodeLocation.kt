/*
 * Gson model for geolocation: a city name and its lat/long as one raw string, both nullable.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class GeoCodeLocation (@SerializedName("x-appengine-city") var city : String? = null,
                            @SerializedName("x-appengine-citylatlong") var latLongString : String? = null)
