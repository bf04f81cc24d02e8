/*
 * Gson envelope of a location search: success flag, message and the search data payload.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class LocationSearchResponse (@SerializedName("success") private var success : Boolean, @SerializedName("message") private var message : String, @SerializedName("data") var data : LocationSearchData)
