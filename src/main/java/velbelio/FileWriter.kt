/*
 * Runs a background coroutine that moves queued failsafe lines into an app-private file named for
 * the current hour, appending one line per entry. The writer and file name are changed only inside
 * that loop.
 */
package velbelio

import android.content.Context
import java.io.OutputStreamWriter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 1. queue push event ->
 * 2. write event params into file
 * 3. rotate file every hour with flush/close file writer
 */
class FileWriter internal constructor(val context: Context) {
    private var writer: OutputStreamWriter? = null
    private var rotateTime: Long = 0
    private var fileName: String? = null
    private fun rotateFileIfNeeded() {
        val currentFileName: String? = AnalyticsTime.getCurrentFileName()
        // When the hour's name changes, the old writer is flushed and closed, and a new writer is
        // opened only when the next line arrives.
        if (currentFileName != fileName) {
            rotateTime = AnalyticsTime.getNextHourMillis()
            writer?.flush()
            writer?.close()
            fileName = currentFileName
            writer = null
        }
    }

    init {
        GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                var params: String? = null
                // The first poll does not block; if the queue is empty, the loop waits only until
                // the rotation time, so an idle writer still rotates on the hour. rotateTime
                // starts at 0, so the first wait is negative and returns at once.
                params = FailsafeQueue.instance.queue.poll()
                if (params == null) {
                    params = FailsafeQueue.instance.queue.poll(rotateTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                }
                rotateFileIfNeeded()
                params?.run {
                    if (writer == null) {
                        writer = OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_APPEND))
                    }
                    // Each line is flushed so it reaches the file without waiting for
                    // rotation.
                    writer?.appendLine(this)
                    writer?.flush()
                }
            }
        }
    }

    companion object
}
