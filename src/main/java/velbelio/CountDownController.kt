/*
 * Wraps Android's CountDownTimer so a countdown can be paused and resumed. Each start builds a
 * fresh timer from remainingMillis, which only ticks update, so a resume restarts from the last
 * tick rather than the exact pause moment. When the countdown finishes, remainingMillis resets to
 * millisInFuture so the next start runs in full.
 */
package velbelio

import android.os.CountDownTimer

abstract class CountDownController constructor(var millisInFuture: Long,
                                               private val countDownInterval: Long) {
    private var remainingMillis: Long = 0
    private lateinit var countDownTimer: CountDownTimer
    var isPaused = true

    abstract fun onFinish()

    abstract fun onTick()

    init {
        remainingMillis = this.millisInFuture
    }

    @Synchronized
    fun start() {
        // The isPaused guard stops a second start from launching a second timer.
        if (isPaused) {
            countDownTimer = object : CountDownTimer(remainingMillis, countDownInterval) {

                override fun onFinish() {
                    this@CountDownController.onFinish()
                    countDownTimer.cancel()
                    remainingMillis = millisInFuture
                    isPaused = true
                }

                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished
                    this@CountDownController.onTick()
                }
            }.also { it.start() }
            isPaused = false
        }
    }

    fun pause() {
        if (!isPaused) {
            countDownTimer.cancel()
        }
        isPaused = true
    }
}
