/*
 * Gives workers one coroutine entry point: doWork calls performWork, which by default calls
 * safeDoWork, whose default returns failure. Any Exception on that path is caught and turned into
 * Result.failure().
 */
package com.android.billing.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.coroutineScope

abstract class BaseLauncherWorker(
  protected val context: Context,
  internal val workParams: WorkerParameters
) : CoroutineWorker(context, workParams) {
  /** The work; a worker overrides this or safeDoWork. */
  open suspend fun performWork(): Result = safeDoWork()

  open suspend fun safeDoWork(): Result = Result.failure()

  override suspend fun doWork(): Result = coroutineScope {
    try {
      performWork()
    } catch (e: Exception) {
      Result.failure()
    }
  }
}
