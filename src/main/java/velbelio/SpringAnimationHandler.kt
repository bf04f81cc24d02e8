package velbelio

import androidx.dynamicanimation.animation.SpringAnimation

/**
 * Holds the springs of the all-apps cells on screen; the adapter adds a cell's spring when it is
 * attached and removes it when detached. New springs start at the current velocity.
 */
class SpringAnimationHandler<T>(val factory: AnimationFactory) {

    val animations = ArrayList<SpringAnimation>()

    var velocity = 0f

    interface AnimationFactory {
        fun createSpringAnimation(target: Any): SpringAnimation

        fun initialize(animator: SpringAnimation, target: Any)
    }
}
