/*
 * Uploads stored analytics lines: it reads each private file whose name starts with "analytics_",
 * except the one AnalyticsTime names as current, and sends every line as a URL fetch. It then
 * deletes the file. FailsafePrefs keeps a per-file count of lines already passed to sendReport, so
 * a rerun skips them. A three-permit semaphore limits fetches in flight, and each callback
 * releases its permit. Failed URLs are handed to FailsafeQueue.
 */
package com.welrovan.android.analytics.failsafe

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import velbelio.AnalyticsTime
import velbelio.FailsafePrefs
import velbelio.FailsafeQueue
import velbelio.HttpClient
import velbelio.ResponseCallback
import okhttp3.Response
import java.io.InputStreamReader
import java.util.concurrent.Semaphore

class FailAnalyticsProcessWorker(private val context: Context, workParams: WorkerParameters) : CoroutineWorker(context, workParams) {

    /**
     * At most three fetches run at once; acquire blocks the worker's thread until a callback frees
     * a permit.
     */
    private val sendPermits = Semaphore(3)

    override suspend fun doWork(): Result {
        val prefs = FailsafePrefs(context)
        val fileNames = context.fileList().toList().filter { it.startsWith("analytics_") }

        val currentFileName = AnalyticsTime.getCurrentFileName()

        for (fileName in fileNames) {
            // The file currently being written to is left alone
            if (fileName != currentFileName) {
                val reader = InputStreamReader(context.openFileInput(fileName))
                var lineCount = 0
                val savedLineCount = prefs.prefs.getInt(fileName, 0)
                reader.use { r ->
                    r.forEachLine { line ->
                        lineCount++
                        // Lines up to the saved count were already sent in an earlier run
                        if (lineCount > savedLineCount) {
                            prefs.prefs.edit().putInt(fileName, lineCount).apply()
                            sendReport(line)
                        }
                    }
                }
                // Only after the whole file has been read are the file and its saved count
                // removed.
                context.deleteFile(fileName)
                prefs.prefs.edit().remove(fileName).apply()
            }
        }

        return Result.success()
    }

    private fun sendReport(url: String) {
        sendPermits.acquire()
        HttpClient.getInstance().fetch(url, object : ResponseCallback {
            override fun onError(throwable: Throwable) {
                // Push to FailsafeQueue if this fails
                FailsafeQueue.instance.push(url)
                sendPermits.release()
            }

            override fun onSuccess(response: Response) {
                sendPermits.release()
            }
        })
    }

    companion object
}
