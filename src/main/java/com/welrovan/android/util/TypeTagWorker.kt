package com.welrovan.android.util

import android.content.Context
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import velbelio.AppPreferences
import velbelio.HotwordsSdk

/**
 * Run by WorkScheduler at type_tag_refresh_interval: hands the partner type tag the app keeps
 * (partner_type_tag, which its searches and analytics send) to the trending-search client, so its
 * requests carry the current tag.
 */
class TypeTagWorker(context: Context, workParams: WorkerParameters) : BaseLauncherWorker(context, workParams) {

    override suspend fun safeDoWork(): Result {
        HotwordsSdk.setTypeTag(AppPreferences.getInstance().preferences.getString("partner_type_tag", ""))
        return Result.success()
    }
}
