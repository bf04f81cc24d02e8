/*
 * Keeps a downloaded wallpaper pack in step with a version published in remote config. schedule
 * registers one daily unique periodic run. safeDoWork parses the config JSON, compares its version
 * with the stored one, and starts an HTTP fetch. It then blocks on a latch until one callback path
 * counts it down. On success the zip is saved and extracted into the files directory, and the new
 * folder name and version are stored. The zip and the previous folder are then deleted, and the
 * latch is released only after those updates, so the result returned reflects the finished work.
 */
package com.welrovan.android.worker

import android.content.Context
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import velbelio.AppPreferences
import velbelio.ContentReader
import velbelio.FetchCallback
import velbelio.HttpFetcher
import velbelio.Logger2
import velbelio.ZipExtractor
import com.google.android.gms.common.util.IOUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Worker class to handle download process of wallpaper collection files.
 */
class WallpaperDownloadWorker(context: Context, workerParams: WorkerParameters) :
    BaseLauncherWorker(context, workerParams) {

    override suspend fun safeDoWork(): Result {
        Logger2.log("checking for download")

        // Wallpaper Collection zip file version that has already been downloaded
        val downloadedVersion =
            AppPreferences.getInstance().preferences.getInt(
                "wallpaper_version_code",
                0
            )
        // The expected JSON has "file_url", "version" and "unzip_folder_name". Gson returns null
        // for an empty string, which the eligibility check treats as nothing to download.
        val configString =
            FirebaseRemoteConfig.getInstance()
                .getString("wallpaper_url_config")
        val gson = Gson()
        val wallpaperConfig: WallpaperConfig? = gson.fromJson(
            configString,
            WallpaperConfig::class.java
        )

        // This is a var because the fetch callbacks replace it with Retry. It stays Success when
        // nothing is eligible.
        var result: Result = Result.Success()

        // Wallpaper collection zip file is eligible for download with the following:
        // 1. Wallpaper collection version number is above 1 and greater than the last downloaded file
        // 2. Config file was parsed properly and names an unzip folder
        if (wallpaperConfig != null && 1 < wallpaperConfig.version
            && downloadedVersion < wallpaperConfig.version && wallpaperConfig.fileName != null
        ) {
            // retry if the url is empty
            if (TextUtils.isEmpty(wallpaperConfig.fileUrl)) {
                return Result.Retry()
            }
            // For example, version 4 is saved as "4_wallpaper.zip" in the app's private files.
            val localFileName = "${wallpaperConfig.version}_wallpaper.zip"
            // Html.fromHtml decodes entities such as &amp; that may appear in the configured URL.
            val serverFileUrl: String = Html.fromHtml(wallpaperConfig.fileUrl).toString()
            if (serverFileUrl.isNotEmpty()) {
                // The latch has a count of one. Exactly one path releases it: onError, the
                // null-stream branch, or the end of the main-thread post.
                val countDownLatch = CountDownLatch(1)

                HttpFetcher.fetch(
                    serverFileUrl,
                    object : FetchCallback {
                        // Errors mark the run for Retry and are reported to Crashlytics before the
                        // latch is released.
                        override fun onError(error: Throwable?) {
                            result = Result.Retry()
                            error!!.message
                            FirebaseCrashlytics.getInstance().recordException(error)
                            countDownLatch.countDown()
                        }

                        override fun onSuccess(httpResult: ContentReader) {
                            val stream = httpResult.openStream()
                            if (stream == null) {
                                result = Result.Retry()
                                countDownLatch.countDown()
                                return
                            }
                            saveStreamToFile(
                                this@WallpaperDownloadWorker,
                                localFileName,
                                stream
                            )
                            // The old folder name is read before it is overwritten, so the
                            // previous pack can be removed afterward. The "" default makes
                            // deleteFile skip it.
                            val oldPath: String? =
                                AppPreferences.getInstance().preferences.getString(
                                        "wallpaper_path",
                                        ""
                                    )
                            // The zip is reopened from private storage and extracted into the
                            // files directory root, where the stored folder name is later
                            // resolved.
                            ZipExtractor.unzipFile(
                                context.openFileInput(localFileName),
                                context.filesDir.absolutePath
                            )
                            // The preference writes and deletions run on the main looper. The
                            // worker thread stays blocked in await until this block counts down.
                            Handler(context.mainLooper)
                                .post {
                                    AppPreferences.getInstance().preferences.putString(
                                        "wallpaper_path",
                                        wallpaperConfig.fileName
                                    )
                                    // The version is stored only after a successful extract, so a
                                    // failed attempt leaves the old version and the next run tries
                                    // again.
                                    AppPreferences.getInstance().preferences.putInt(
                                        "wallpaper_version_code",
                                        wallpaperConfig.version
                                    )

                                    deleteFile(
                                        this@WallpaperDownloadWorker,
                                        localFileName
                                    )
                                    // takeIf keeps a pack that is reused under the same name: old
                                    // "pack_a" with new "pack_b" deletes pack_a, but old and new
                                    // "pack_a" deletes nothing.
                                    deleteFile(
                                        this@WallpaperDownloadWorker,
                                        oldPath.takeIf { it != wallpaperConfig.fileName }
                                    )
                                    Logger2.log(
                                        "Download complete for " + FirebaseRemoteConfig.getInstance()
                                            .getString("wallpaper_url_config")
                                    )
                                    countDownLatch.countDown()
                                }
                        }
                    }
                )


                // await has no timeout, so the run does not finish until one callback path counts
                // down.
                countDownLatch.await()

            }
        }
        return result
    }

    companion object {
        /** Checks once a day, on a network, for a newer pack than the one downloaded. */
        @JvmStatic
        fun schedule(context: Context) {
            // The unique name with KEEP means later calls leave an already scheduled request
            // untouched.
            val request = PeriodicWorkRequest.Builder(WallpaperDownloadWorker::class.java, 1L, TimeUnit.DAYS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("##WallpaperDownloadWorker", ExistingPeriodicWorkPolicy.KEEP, request)
        }

        private fun saveStreamToFile(
            worker: WallpaperDownloadWorker,
            fileName: String,
            stream: InputStream
        ) {
            // MODE_PRIVATE overwrites any file of the same name. copyStream is told not to close
            // streams, so use() closes the output and the input is closed explicitly.
            worker.context.openFileOutput(
                fileName,
                Context.MODE_PRIVATE
            ).use { outputStream ->
                IOUtils.copyStream(stream, outputStream, false, 1024)
                stream.close()
            }
        }

        private fun deleteFile(worker: WallpaperDownloadWorker, fileName: String?) {
            // Null or empty names are ignored. getFileStreamPath resolves the name under the files
            // directory and rejects names containing a path separator.
            if (!fileName.isNullOrEmpty()) {
                // The old pack is a folder of wallpapers: deleteFile removes only files and empty folders.
                worker.context.getFileStreamPath(fileName).deleteRecursively()
            }
        }
    }

    /**
     * This maps the remote-config JSON keys to fields. A missing "version" stays 0 and fails the
     * greater-than-1 check, so nothing is downloaded.
     */
    class WallpaperConfig {
        @SerializedName("file_url")
        var fileUrl: String? = null

        @SerializedName("version")
        var version = 0

        @SerializedName("unzip_folder_name")
        var fileName: String? = null
    }
}
