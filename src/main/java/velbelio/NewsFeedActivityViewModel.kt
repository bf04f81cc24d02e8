/*
 * Holds the feed state: a repository built from the application context, and the mediator live
 * data that observers populate.
 */
package velbelio

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.welrovan.android.App

class NewsFeedActivityViewModel : ViewModel() {
    val repository: NewsRepository = NewsRepository(App.getContext())
    val feedLiveData = MediatorLiveData<List<NewsItem>>()

    companion object
}
