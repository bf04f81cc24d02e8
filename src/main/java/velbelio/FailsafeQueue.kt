/*
 * Buffers analytics lines in an in-memory blocking queue that a background FileWriter drains into
 * hourly files, and schedules an hourly WorkManager job that needs a network connection. init must
 * run before instance is read. The queue is assigned before the writer is built because the
 * writer's loop reads FailsafeQueue.instance.
 */
package velbelio

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.analytics.failsafe.FailAnalyticsProcessWorker
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class FailsafeQueue private constructor() {
    companion object {
        var sInstance: FailsafeQueue? = null
        private var sFileWriter: FileWriter? = null
        fun init(context: Context) {
            if (sInstance == null) {
                sInstance = FailsafeQueue()
                sFileWriter = FileWriter(context)
                // first run half an hour after the next full hour, then hourly
                val initialDelay = AnalyticsTime.getNextHourMillis() + 1800000L - System.currentTimeMillis()
                val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                val request = PeriodicWorkRequest.Builder(FailAnalyticsProcessWorker::class.java, 1L, TimeUnit.HOURS)
                        .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build()
                // KEEP leaves an already scheduled job with this unique name in place, so a
                // repeated init does not reset its timing.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("##WallpaperDownload", ExistingPeriodicWorkPolicy.KEEP, request)
            }
        }

        @JvmStatic val instance: FailsafeQueue get() {
            return if (sInstance != null) sInstance as FailsafeQueue else throw NullPointerException()
        }

    }

    val queue: LinkedBlockingQueue<String> = LinkedBlockingQueue()
    fun push(data: String) {
        // Data is dropped without notice while the remote failsafe flag is off.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("is_analytics_failsafe_enabled")) return
        queue.add(data)
    }

}
