/*
 * A Gson-serialised location record whose four string fields map to JSON keys, with zipCode
 * written as zipcode.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class SyncLocation(
  @field:SerializedName("latitude") private val latitude: String,
  @field:SerializedName("longitude") private val longitude: String,
  @field:SerializedName("area") private val area: String,
  @field:SerializedName("zipcode") private val zipCode: String
)
