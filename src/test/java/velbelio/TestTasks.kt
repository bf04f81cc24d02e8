package velbelio

import android.os.Looper
import com.google.android.gms.tasks.Task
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
