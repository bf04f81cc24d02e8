/*
 * Keeps a handle on the Google ads full-screen activity so other code can close it. Once register
 * installs the lifecycle callbacks on the application, creating that activity stores it and
 * destroying one clears it. finishActivity then finishes whatever is still held, and unregister
 * drops both the handle and the callbacks.
 */
package velbelio

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

object AdActivityTracker {

    /**
     * Held weakly so the tracker never keeps a closed ad screen in memory; null until an ad
     * activity is created, and null again after it is cleared.
     */
    private var currentActivity: WeakReference<Activity>? = null

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Check if it's the Google Ad activity
            if ("com.google.android.gms.ads.AdActivity" == activity.localClassName) {
                setActivity(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The check is on the class name only, so destroying any ad activity clears the stored
            // reference, not just the one that was stored.
            if ("com.google.android.gms.ads.AdActivity" == activity.localClassName) {
                clearActivity()
            }
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun clearActivity() {
        currentActivity = null
    }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun unregister(application: Application) {
        currentActivity = null
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun finishActivity() {
        val activity = currentActivity?.get()
        activity?.finish()
    }

    fun setActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }
}
