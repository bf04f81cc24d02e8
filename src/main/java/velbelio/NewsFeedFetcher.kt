package velbelio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Syncs the news feed off the main thread, then forwards the stored feed into the view model's live data.
class NewsFeedFetcher(
    private val viewModel: NewsFeedActivityViewModel
) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) {
            val result = viewModel.repository.fetchNewsFeed()
            // Only a successful response advances the sync timestamp; a null or failed fetch keeps
            // the old one.
            if (result != null && result.isSuccessful) {
                viewModel.repository.setLongPreference("news_last_sync_timestamp", System.currentTimeMillis())
            }
        }
        // Throws if the repository has no stored feed.
        val data = viewModel.repository.getNewsFeed()!!
        val feedLiveData = viewModel.feedLiveData
        feedLiveData.addSource(data) { items ->
            viewModel.feedLiveData.value = items
        }
    }
}
