/*
 * Abstract action bound to a launcher; subclasses implement onGestureTrigger.
 */
package velbelio

import com.welrovan.android.Launcher

abstract class GestureAction(val launcher: Launcher) {
    abstract fun onGestureTrigger()
}
