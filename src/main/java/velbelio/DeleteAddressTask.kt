package velbelio

import velbelio.SavedLocation as Address

class DeleteAddressTask(
    private val viewModel: WeatherHomeViewModel,
    private val address: Address
) {
    suspend fun execute() {
        // Drops every saved address whose city matches, then writes the whole list back.
        val addresses = viewModel.dataRepository.loadAddresses() as ArrayList<Address>
        val iterator = addresses.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().city == address.city) {
                iterator.remove()
            }
        }
        viewModel.dataRepository.saveAddresses(addresses)
    }
}
