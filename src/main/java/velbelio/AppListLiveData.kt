package velbelio

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class AppListLiveData
    : ViewModel() {

    companion object {

        /* Returns the app list for the given filter level */
        @JvmStatic
        fun fetchAppList(filterLevel: Int): LiveData<List<LocalApp>>? {
            val repository = RepositoryHolder.getRepository()
            return repository.dao.observeRecentApps(filterLevel)

        }
    }
}
