/*
 * Keeps one process-wide wrapper over the private preferences file "mn_sp" and reads integers from
 * it, returning the caller's default when the key is absent.
 */
package velbelio

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsManager private constructor(context: Context) {
    private val mSharedPreferences: SharedPreferences

    fun getInt(
        key: String,
        i: Int
    ): Int {
        return mSharedPreferences.getInt(key, i)
    }

    companion object {
        @Volatile
        private var instance: SharedPrefsManager? = null

        /**
         * Double-checked locking on the volatile instance creates it once. Later calls ignore
         * their context, and the returned value is never null.
         */
        fun getOrCreate(context: Context): SharedPrefsManager? {
            var manager: SharedPrefsManager?
            if (instance.also { manager = it } == null) {
                synchronized(SharedPrefsManager::class.java) {
                    if (instance.also { manager = it } == null) {
                        instance = SharedPrefsManager(context).also { manager = it }
                    }
                }
            }
            return manager
        }
    }

    init {
        mSharedPreferences = context.getSharedPreferences("mn_sp", Context.MODE_PRIVATE)
    }
}
