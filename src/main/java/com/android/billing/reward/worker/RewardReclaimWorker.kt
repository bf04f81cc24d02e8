/*
 * Runs as background work that, while the remote flag rewarded_ads_enable is on, turns off
 * eligibility for one reward type and tells in-process listeners through a local broadcast. It
 * hooks into BaseLauncherWorker by overriding performWork, so any exception thrown here becomes a
 * failed result.
 */
package com.android.billing.reward.worker

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkerParameters
import velbelio.RewardAdEligibility
import velbelio.RewardType
import com.android.billing.worker.BaseLauncherWorker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RewardReclaimWorker(context: Context, workParams: WorkerParameters) : BaseLauncherWorker(context, workParams) {
  override suspend fun performWork(): Result {
    if (!FirebaseRemoteConfig.getInstance().getBoolean("rewarded_ads_enable")) {
      return Result.success()
    }

    // A missing from_action input falls back to 0, which goes to fromValue and into the broadcast
    // unchanged.
    val firebaseRewardType = inputData.getInt("from_action", 0)
    RewardAdEligibility.disable(RewardType.fromValue(firebaseRewardType))
    Intent("action_reward_reclaim").apply {
      putExtra("from_action", firebaseRewardType)
    }.also { LocalBroadcastManager.getInstance(context).sendBroadcast(it) }

    return Result.success()
  }

  companion object
}
