/*
 * Logs an install analytics event for a referrer string passed in the work's input data, unless
 * preferences report that the referrer was already processed. The package's first-install time is
 * sent as both timestamp arguments.
 */
package com.welrovan.android.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import velbelio.Analytics
import velbelio.AnalyticsEventBuilder
import velbelio.Logger2
import velbelio.PreferenceHolder

class ReferrerWorker(
    context: Context,
    workParams: WorkerParameters
) :
    BaseLauncherWorker(context, workParams) {

    override suspend fun safeDoWork(): Result {
        // The "referrer" key is required; if it is missing, the !! throws before any preference is
        // read.
        val referrer = inputData.getString("referrer")!!

        val prefs = PreferenceHolder.getProvider(context)
        if (!prefs.isReferrerProcessed()) {
            Logger2.log("processing broadcast referrer $referrer")
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // firstInstallTime is milliseconds since the epoch. It is passed as a decimal string
            // in both timestamp positions.
            val firstInstallTimestamp = info.firstInstallTime

            val event = AnalyticsEventBuilder
                .buildInstallEvent(
                    context,
                    "InstallSuccess",
                    referrer,
                    firstInstallTimestamp.toString(),
                    firstInstallTimestamp.toString()
                )
            Analytics.log(event)
            Logger2.log("pushing referrer event $event")
        }
        return Result.Success()
    }
}
