/*
 * Creates ViewModels from a map of injected providers keyed by class, serving as a
 * ViewModelProvider.Factory.
 */
package velbelio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
        private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator ==null) {
            // Without an exact key, falls back to the first key that is a subclass of the
            // requested class, in map iteration order.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        return if (creator == null) {
            throw IllegalArgumentException("Unknown model class: $modelClass")
        } else {
            try {
                // Provider failures are rethrown wrapped in RuntimeException; an unknown class
                // throws IllegalArgumentException instead.
                creator.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }
    }
}
