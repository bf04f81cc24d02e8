package velbelio

import android.view.View
import android.view.ViewPropertyAnimator

/**
 * A view's property animation, set up step by step and run by start().
 */
class ViewAnimator private constructor(private val animator: ViewPropertyAnimator) {
    fun translationX(value: Float) = apply { animator.translationX(value) }

    fun alpha(value: Float) = apply { animator.alpha(value) }

    fun duration(millis: Long) = apply { animator.duration = millis }

    fun onEnd(callback: AnimatorEndCallback) = apply { animator.withEndAction { callback.run() } }

    fun start() = animator.start()

    companion object {
        @JvmStatic fun animate(view: View) = ViewAnimator(view.animate())
    }
}

/** Runs when a ViewAnimator's animation ends. */
interface AnimatorEndCallback {
    fun run()
}
