/*
 * Gson model holding the search string and its Locations list.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class LocationSearchData (@SerializedName("searchStr") private var searchStr : String, @SerializedName("locations") var locations : List<Locations>)
