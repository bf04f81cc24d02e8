/*
 * Stops the held animated vector drawable each time it runs, so the stop can be posted.
 */
package com.welrovan.android.myweather.home

import android.graphics.drawable.AnimatedVectorDrawable

private class StopAnimationRunnable(val drawable: AnimatedVectorDrawable) : Runnable {
    override fun run() {
        drawable.stop()
    }
}
