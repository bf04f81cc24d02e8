package com.welrovan.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welrovan.android.worker.ReferrerWorker

/**
 * The store's install-referrer broadcast (com.android.vending.INSTALL_REFERRER): hands its
 * referrer to ReferrerWorker, which sends the install event.
 */
class InstallReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val referrer = intent.getStringExtra("referrer") ?: return
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(ReferrerWorker::class.java)
            .setInputData(workDataOf("referrer" to referrer)).build())
    }
}
