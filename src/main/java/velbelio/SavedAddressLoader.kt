/*
 * Loads the saved addresses and posts them to the view model's savedAddresses.
 */
package velbelio

class SavedAddressLoader(
    private val viewModel: WeatherHomeViewModel
) {
    suspend fun execute() {
        viewModel.savedAddresses.postValue(viewModel.dataRepository.loadAddresses())
    }
}
