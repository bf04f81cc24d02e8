package velbelio

import androidx.lifecycle.LiveData

class AppListLiveData
    : ns() {

    companion object {

        /* Returns the app list for the given filter level */
        @JvmStatic
        fun fetchAppList(filterLevel: Int): LiveData<List<LocalApp>>? {
            val repository = RepositoryHolder.getRepository()
            return repository.appDao.loadApps(filterLevel)

        }
    }
}
