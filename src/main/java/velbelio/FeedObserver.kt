/*
 * Pushes every emitted news list, null included, into the view model's feed live data.
 */
package velbelio

import androidx.lifecycle.Observer

class FeedObserver(
    private val viewModel: NewsFeedActivityViewModel
) : Observer<List<NewsItem>?> {
    override fun onChanged(items: List<NewsItem>?) {
        viewModel.feedLiveData.value = items
    }
}
