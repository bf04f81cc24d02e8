package velbelio

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Waits for a task that runs on its own thread; the main looper is idled meanwhile for anything posted to it. */
fun <T> await(task: Task<T>): Task<T> {
    val deadline = System.currentTimeMillis() + 10_000
    while (!task.isComplete && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("task did not complete in 10 s", task.isComplete)
    return task
}

/** Makes the local server's remote config exactly these values and activates them. */
fun serverConfig(vararg values: Pair<String, String>) {
    LocalServer.remoteConfig.clear()
    LocalServer.remoteConfig.putAll(values)
    assertTrue(await(FirebaseRemoteConfig.getInstance().fetchAndActivate()).isSuccessful)
}

/**
 * The app's start enqueues its workers; a test that their runs would disturb (its analytics batch,
 * its notifications) cancels them and goes on with a test WorkManager of its own.
 */
fun isolateFromTheAppsWorkers(context: Context) {
    WorkManager.getInstance(context).cancelAllWork().result.get()
    WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
}
