/*
 * Marks as selected every saved address whose city equals the given one, clears the flag on the
 * rest, and saves the list.
 */
package velbelio

import velbelio.SavedLocation

class AddressStateUpdater(
    private val viewModel: WeatherHomeViewModel,
    private val address: SavedLocation
) {
    suspend fun execute() {
        val data = viewModel.dataRepository.loadAddresses() as ArrayList<SavedLocation>
        data.forEach { it.selected = address.city.equals(it.city) }
        viewModel.dataRepository.saveAddresses(data)
    }
}
