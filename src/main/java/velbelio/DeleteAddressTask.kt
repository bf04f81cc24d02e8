/*
 * Removes every saved address whose city matches the given one and writes the remaining list back;
 * with no match the list is saved unchanged.
 */
package velbelio

import velbelio.SavedLocation

class DeleteAddressTask(
    private val viewModel: WeatherHomeViewModel,
    private val address: SavedLocation
) {
    suspend fun execute() {
        val addresses = viewModel.dataRepository.loadAddresses() as ArrayList<SavedLocation>
        val iterator = addresses.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().city == address.city) {
                iterator.remove()
            }
        }
        viewModel.dataRepository.saveAddresses(addresses)
    }
}
