/*
 * Stores the saved-location list as one Gson JSON string under the "saved_locations" preference
 * key. saveAddress loads the full list, merges one entry and rewrites the whole string.
 * loadAddresses tries the current Gson shape first and falls back to AddressJsonParser's other key
 * layouts.
 */
package velbelio

import com.google.gson.Gson

import javax.inject.Inject

class LocalDataSource @Inject constructor(val sharedPreferences: AppPreferences2) {
    suspend fun saveAddress(address: SavedLocation) {
        val locations: ArrayList<SavedLocation> =
            loadAddresses() as ArrayList<SavedLocation>
        val existingIndex =
            locations.indexOfFirst { addr: SavedLocation ->
                addr.latitude == address.latitude && addr.longitude == address.longitude
            }

        // Matching uses exact double equality on both coordinates, and a match is replaced in
        // place. Otherwise a current-location entry replaces the current-location entry at index 0
        // or is inserted there, and other entries are appended: [A(current), B] plus a new current
        // C gives [C, B].
        if (existingIndex >= 0) {
            locations[existingIndex] = address
        } else if (address.isCurrentLocation) {
            if (!locations.isEmpty() && locations[0].isCurrentLocation) {
                locations[0] = address
            } else {
                locations.add(0, address)
            }
        } else {
            locations.add(address)
        }

        val json = Gson().toJson(locations)
        sharedPreferences.putString("saved_locations", json)
    }

    suspend fun loadAddresses(): List<SavedLocation> {
        val json =
            sharedPreferences.getString("saved_locations", "")
        if (json.isNullOrEmpty()) return ArrayList()

        try {
            val list: List<SavedLocation>? =
                Gson().fromJson(json, AddressListType().type)

            // A first entry with no city and both coordinates at 0.0 is treated as data in another
            // key layout and reparsed.
            if (list == null || list.isEmpty() || !hasValidFirstAddress(list)) {
                return AddressJsonParser.parseAddresses(json)
            }
            return list
        } catch (e: Exception) {
            return AddressJsonParser.parseAddresses(json)
        }
    }

    private fun hasValidFirstAddress(list: List<SavedLocation>): Boolean {
        try {
            val firstAddress = list[0]
            return !firstAddress.city.isEmpty() || firstAddress.latitude != 0.0 || firstAddress.longitude != 0.0
        } catch (e: Exception) {
            return true
        }
    }
}
