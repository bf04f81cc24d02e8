/*
 * Turns a stored JSON array of locations into SavedLocation objects and accepts three key layouts.
 * parseAddresses looks only at the first element, picks the layout whose keys it carries, and
 * hands the whole array to the matching private parser. That parser reads every element with the
 * same layout. Any exception raised while parsing, whether in the dispatcher or in a parser, lands
 * in one catch and yields an empty list, so callers never receive a partial list.
 */
package velbelio

import org.json.JSONArray
import org.json.JSONObject

object AddressJsonParser {
    /**
     * The layouts are checked in a fixed order: the seven-key set starting at eBO, then the
     * seven-key set starting at eBU, then the six-key legacy set. Both seven-key sets contain eBU,
     * so an object holding the keys of both is parsed by parseAddressesV2, and reordering the
     * checks would change that.
     */
    @JvmStatic
    fun parseAddresses(oldJson: String): MutableList<SavedLocation> {
        try {
            val jsonArray = JSONArray(oldJson)

            // An empty array skips detection and ends in the empty list below.
            if (jsonArray.length() > 0) {
                val firstAddress =
                    jsonArray.getJSONObject(0)

                if (firstAddress.has("eBO") && firstAddress.has(
                        "eBP"
                    ) && firstAddress.has("eBQ") &&
                    firstAddress.has("eBR") && firstAddress.has("eBS") && firstAddress.has(
                        "eBT"
                    ) && firstAddress.has("eBU")
                ) {
                    return parseAddressesV2(
                        jsonArray
                    )
                }

                if (firstAddress.has("eBU") && firstAddress.has(
                        "eBV"
                    ) && firstAddress.has("eBW") &&
                    firstAddress.has("eBX") && firstAddress.has("eBY") && firstAddress.has(
                        "eBZ"
                    ) && firstAddress.has("eCa")
                ) {
                    return parseAddressesV3(
                        jsonArray
                    )
                }

                if (firstAddress.has("eqp") && firstAddress.has(
                        "eqq"
                    ) && firstAddress.has("eqr") &&
                    firstAddress.has("eqs") && firstAddress.has("eqt") && firstAddress.has(
                        "equ"
                    )
                ) {
                    return parseLegacyAddresses(
                        jsonArray
                    )
                }
            }
        } catch (e: Exception) {
            // Unparseable data falls through to an empty list
        }

        // Reached for an empty array, for a first element that matches no layout, or after any
        // caught exception, such as a non-array string or a later element missing a key.
        return ArrayList()
    }

    /**
     * Reads the six-key layout, which has no climate condition, so every SavedLocation built here
     * gets an empty string in that slot.
     */
    @JvmStatic
    private fun parseLegacyAddresses(jsonArray: JSONArray): MutableList<SavedLocation> {
        val addresses =
            ArrayList<SavedLocation>()

        for (i in 0..<jsonArray.length()) {
            val addressObj = jsonArray.getJSONObject(i)
            val latitude = addressObj.getDouble("eqp")
            val longitude = addressObj.getDouble("eqq")
            val name = addressObj.getString("eqr")
            val timezoneOffset = addressObj.getDouble("eqs")
            val isFavorite = addressObj.getBoolean("eqt")
            val isCurrentLocation = addressObj.getBoolean("equ")
            addresses.add(
                SavedLocation(
                    latitude,
                    longitude,
                    name,
                    timezoneOffset,
                    "",
                    isFavorite,
                    isCurrentLocation
                )
            )
        }

        return addresses
    }

    /**
     * Reads the eBO layout. getDouble, getString and getBoolean throw on a missing or
     * unconvertible key, which aborts the whole list through the caller's catch.
     */
    @JvmStatic
    private fun parseAddressesV2(jsonArray: JSONArray): MutableList<SavedLocation> {
        val addresses =
            ArrayList<SavedLocation>()

        for (i in 0..<jsonArray.length()) {
            val addressObj = jsonArray.getJSONObject(i)
            val latitude = addressObj.getDouble("eBO")
            val longitude = addressObj.getDouble("eBP")
            val name = addressObj.getString("eBQ")
            val timezoneOffset = addressObj.getDouble("eBR")
            val climateCondition = addressObj.getString("eBS")
            val isFavorite = addressObj.getBoolean("eBT")
            val isCurrentLocation = addressObj.getBoolean("eBU")
            addresses.add(
                SavedLocation(
                    latitude,
                    longitude,
                    name,
                    timezoneOffset,
                    climateCondition,
                    isFavorite,
                    isCurrentLocation
                )
            )
        }

        return addresses
    }

    /**
     * Same field order as parseAddressesV2, but the keys run from eBU to eCa, so eBU here is the
     * latitude rather than the current-location flag.
     */
    @JvmStatic
    private fun parseAddressesV3(jsonArray: JSONArray): MutableList<SavedLocation> {
        val addresses =
            ArrayList<SavedLocation>()

        for (i in 0..<jsonArray.length()) {
            val addressObj = jsonArray.getJSONObject(i)
            val latitude = addressObj.getDouble("eBU")
            val longitude = addressObj.getDouble("eBV")
            val name = addressObj.getString("eBW")
            val timezoneOffset = addressObj.getDouble("eBX")
            val climateCondition = addressObj.getString("eBY")
            val isFavorite = addressObj.getBoolean("eBZ")
            val isCurrentLocation = addressObj.getBoolean("eCa")
            addresses.add(
                SavedLocation(
                    latitude,
                    longitude,
                    name,
                    timezoneOffset,
                    climateCondition,
                    isFavorite,
                    isCurrentLocation
                )
            )
        }

        return addresses
    }
}
