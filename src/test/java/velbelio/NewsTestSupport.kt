package velbelio

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.fenralix.android.db.AppDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Helpers for the news tests: the database the app keeps, work off the main thread, remote config. */
object NewsTestSupport {

    /** The app keeps one news database per process; each test starts on a new one in its own files. */
    fun forgetNewsDatabase() {
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Room refuses the main thread (the test's): runs block on another one, idling the main looper meanwhile. */
    fun <T> offMain(block: () -> T): T {
        var result: kotlin.Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.start()
        waitFor("work off the main thread") { !thread.isAlive }
        return result!!.getOrThrow()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("$what: not done in 10 s", condition())
    }

    /** The next value the LiveData gives that passes check (Room computes it on its own threads). */
    fun <T> valueOf(liveData: LiveData<T>, check: (T) -> Boolean = { true }): T {
        var seen: T? = null
        val observer = Observer<T> { if (check(it)) seen = it }
        liveData.observeForever(observer)
        try {
            waitFor("a value of the LiveData") { seen != null }
        } finally {
            liveData.removeObserver(observer)
        }
        return seen!!
    }

    /** Serves the values from the local server and activates them (again, should the App's first fetch land later). */
    fun remoteConfig(values: Map<String, String>) {
        LocalServer.remoteConfig.clear()
        LocalServer.remoteConfig.putAll(values)
        val config = FirebaseRemoteConfig.getInstance()
        waitFor("remote config $values active") {
            await(config.fetchAndActivate())
            values.all { (key, value) -> config.getString(key) == value }
        }
    }

    fun articleRequests() = LocalServer.requests.count { it.contains("getApiArticles") }
}
