/*
 * Schedules two periodic background jobs through WorkManager, each needing a network connection.
 * Each job is enqueued as unique work under its own name with the KEEP policy. Calling a method
 * again while its work is still enqueued therefore leaves the existing schedule, interval
 * included, unchanged.
 */
package velbelio

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.util.TypeTagWorker
import com.welrovan.android.worker.LauncherInActiveWorker

import java.util.concurrent.TimeUnit

class WorkScheduler {
    companion object {
        fun scheduleInactiveWorker(context: Context) {
            // Runs LauncherInActiveWorker every 24 hours, using the same string as both its tag
            // and its unique work name.
            val workRequest =
                PeriodicWorkRequest.Builder(
                    LauncherInActiveWorker::class.java,
                    24,
                    TimeUnit.HOURS
                )
                    .addTag(
                        "##LauncherInActiveWorker##"
                    )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(
                                NetworkType.CONNECTED
                            )
                            .build()
                    )
                    .build()
            WorkManager.getInstance(
                context
            ).enqueueUniquePeriodicWork(
                "##LauncherInActiveWorker##",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }

        fun scheduleTypeTagWorker(context: Context) {
            // The interval in milliseconds is read from Remote Config at call time. WorkManager
            // raises any interval below 15 minutes up to 15 minutes, so an unset key, which reads
            // as 0, means a run every 15 minutes.
            val frequencyMillis =
                FirebaseRemoteConfig.getInstance().getLong("type_tag_refresh_interval")
            // The 5-second exponential backoff is below WorkManager's 10-second minimum. Retries
            // therefore wait 10 seconds first, then 20, then 40, and so on.
            val workRequest =
                PeriodicWorkRequest.Builder(
                    TypeTagWorker::class.java,
                    frequencyMillis,
                    TimeUnit.MILLISECONDS
                )
                    .addTag(
                        "##TypeTagWorker"
                    )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(
                                NetworkType.CONNECTED
                            )
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        5,
                        TimeUnit.SECONDS
                    )
                    .build()
            WorkManager.getInstance(
                context
            ).enqueueUniquePeriodicWork(
                "##TypeTagWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }
    }
}
