package com.welrovan.android.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import velbelio.LauncherChooser
import velbelio.PersistentNotificationManager

/**
 * The daily check WorkScheduler runs: while this launcher is not the default home app (inactive),
 * it posts the set-default notification (1012), whose tap opens the home-app setting.
 */
class LauncherInActiveWorker(context: Context, workParams: WorkerParameters) : BaseLauncherWorker(context, workParams) {

    override suspend fun safeDoWork(): Result {
        if (!LauncherChooser.isDefaultLauncher(context)) {
            PersistentNotificationManager.showSetDefaultNotification(false)
        } else {
            PersistentNotificationManager.cancelNotification(1012)
        }
        return Result.success()
    }
}
