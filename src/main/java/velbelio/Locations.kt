/*
 * Serializable location list row; address builds a display string from the key and the value list.
 */
package velbelio

import com.google.gson.annotations.SerializedName
import com.welrovan.android.myweather.R
import java.io.Serializable

data class Locations (
    @SerializedName("_key_") private val __key__ : String,
    @SerializedName("value") val value : List<String>) : ViewType, Serializable {
    val address : String
    get() {
        var s = __key__
        // E.g. "Paris" with [a, b, France] gives "Paris, France"; fewer than three entries or a
        // blank third leave just the key.
        if (value.size > 2 && !value[2].isBlank()) {
            s += ", " + value[2]
        }
        return s
    }

    override val layoutId: Int
        get() = R.layout.view_location_item
}
