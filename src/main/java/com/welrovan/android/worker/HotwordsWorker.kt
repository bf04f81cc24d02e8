package com.welrovan.android.worker

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import com.android.hotwords.sdk.Hotword
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velbelio.HotwordListener
import velbelio.HotwordsSdk
import velbelio.PersistentNotificationManager
import velbelio.RequestException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Refreshes the trending searches (HotwordsSdk) and puts them on the persistent search
 * notification as its chips. HotKeywordsScheduler runs it at hot_keywords_refresh_time.
 */
class HotwordsWorker(context: Context, workParams: WorkerParameters) : BaseLauncherWorker(context, workParams) {

    override suspend fun safeDoWork(): Result {
        if (!FirebaseRemoteConfig.getInstance().getBoolean("is_hotwords_enabled")) {
            return Result.success()
        }
        val hotwords = suspendCoroutine<ArrayList<Hotword>?> { continuation ->
            HotwordsSdk.getKeywords(MAX_KEYWORDS,
                FirebaseRemoteConfig.getInstance().getString("browser_popular_word_placement_id"),
                object : HotwordListener {
                    override fun onKeywords(keywords: ArrayList<Hotword>) = continuation.resume(keywords)
                    override fun onException(exception: RequestException) = continuation.resume(null)
                })
        } ?: return Result.retry()
        // The chips are measured with a TextView, which belongs on the main thread.
        withContext(Dispatchers.Main) {
            PersistentNotificationManager.getInstance().showHotwordNotification(hotwords)
        }
        return Result.success()
    }

    companion object {
        private const val MAX_KEYWORDS = 10

        /** Runs the refresh every interval, replacing the schedule of an earlier interval. */
        fun schedule(context: Context, interval: Long, unit: TimeUnit) {
            val request = PeriodicWorkRequest.Builder(HotwordsWorker::class.java, interval, unit)
                .addTag("##HotwordsWorker##")
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("##HotwordsWorker##", ExistingPeriodicWorkPolicy.UPDATE, request)
        }
    }
}
