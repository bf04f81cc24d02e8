package velbelio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest

class LocationSuggestionViewModel @Inject
constructor(private val dataRepository: LocationRepository):ViewModel() {
     // The conflated channel keeps only the latest query. After a 500 ms pause in input, mapLatest
     // cancels any fetch still running for an older query.
     val query = ConflatedBroadcastChannel<String>()
    @OptIn(FlowPreview::class)
    val result = query
        .asFlow()
        .debounce(500)
        .mapLatest { cityName ->
            dataRepository.fetchCityInfo(cityName)
        }
        .asLiveData()
}
