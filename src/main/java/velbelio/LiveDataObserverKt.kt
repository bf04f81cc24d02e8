@file:JvmName("LiveDataObserverKt")

package velbelio

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Extension function to observe LiveData only once.
 * The observer is automatically removed after receiving the first value.
 */
fun <T> LiveData<T>.observeOnce(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<T>
) {
    val wrappedObserver = object : Observer<T> {
        // The observer is removed after the first delivery, even when that value is null. If the
        // owner is destroyed first, LiveData removes it instead.
        override fun onChanged(value: T) {
            observer.onChanged(value)
            removeObserver(this)
        }
    }
    observe(lifecycleOwner, wrappedObserver)
}
