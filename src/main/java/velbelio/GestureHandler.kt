/*
 * Builds gesture actions by class name through reflection, handing each one this handler's
 * launcher, and lets every touch event pass by without intercepting it.
 */
package velbelio

import android.text.TextUtils
import android.view.MotionEvent

import com.welrovan.android.Launcher
import com.welrovan.android.gestures.dt2s.DoubleTapGesture

class GestureHandler(val launcher: Launcher) : OnInterceptTouchListener {
    val doubleTapGesture: DoubleTapGesture = DoubleTapGesture(this)
    /**
     * Returns null for an empty name, a missing class, a class without a public constructor taking
     * one Launcher, a constructor that throws, or an instance that is not a GestureAction.
     */
    fun instantiateGesture(className: String): GestureAction? {
        if (!TextUtils.isEmpty(className)) {
            try {
                val clazz: Class<*> = Class.forName(className)
                val ctor = clazz.getConstructor(com.welrovan.android.Launcher::class.java)
                val action = ctor.newInstance(launcher)
                if (action is GestureAction) {
                    return action
                }
            } catch (t: Throwable) {
                // class missing or not instantiable
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Never intercepts, so events go on to the views below.
        return false
    }
}
