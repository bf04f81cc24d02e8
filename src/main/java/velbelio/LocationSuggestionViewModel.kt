package velbelio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest

class LocationSuggestionViewModel @Inject
constructor(private val dataRepository: LocationRepository):ViewModel() {
     // The shared flow keeps only the latest query. After a 500 ms pause in input, mapLatest
     // cancels any fetch still running for an older query.
     val query = MutableSharedFlow<String>(1, 0, BufferOverflow.DROP_OLDEST)
    @OptIn(FlowPreview::class)
    val result = query
        .debounce(500)
        .mapLatest { cityName ->
            dataRepository.fetchCityInfo(cityName)
        }
        .asLiveData()
}
