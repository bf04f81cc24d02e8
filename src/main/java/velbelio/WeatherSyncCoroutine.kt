package velbelio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The search screen's weather refresh: the view model fetches and stores the weather off the main thread. */
@Suppress("FunctionName")
fun WeatherSyncCoroutine(viewModel: HomeFeedViewModel): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.IO) { viewModel.syncWeatherData() }
}
