package velbelio

import velbelio.SavedLocation as Address

class AddressStateUpdater(
    private val viewModel: WeatherHomeViewModel,
    private val address: Address
) {
    suspend fun execute() {
        val data = viewModel.dataRepository.loadAddresses() as ArrayList<Address>
        // Marks addresses with this city selected and clears all others.
        data.forEach { it.selected = address.city.equals(it.city) }
        viewModel.dataRepository.saveAddresses(data)
    }
}
