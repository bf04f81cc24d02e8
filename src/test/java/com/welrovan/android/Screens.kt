package com.welrovan.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The activities a test starts, each closed (paused, stopped, destroyed) when the test ends, and the
 * requests and background work they left running waited for, so that none of their windows,
 * observers or answers reaches the next test.
 */
class Screens : ExternalResource() {
    private val started = ArrayList<ActivityController<out Activity>>()

    /** Activities that finished in onCreate: the system only destroys them, with no onStart or onStop. */
    private val finishedInCreate = HashSet<Activity>()

    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { started.add(it) }

    override fun before() = ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(activity: Activity, state: Bundle?) { if (activity.isFinishing) finishedInCreate.add(activity) }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

    override fun after() {
        started.asReversed().forEach { if (it.get() in finishedInCreate) it.destroy() else it.close() }
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val atWork = Thread.getAllStackTraces().keys.filter(::atWork)
            if (atWork.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle) return
            if (System.currentTimeMillis() > deadline) fail("still at work after the test: ${atWork.map { it.name }}")
            Thread.sleep(10)
        }
    }

    /**
     * A thread of the app's requests or of the pools that hand their answers on: an OkHttp call
     * (its thread is named after the call's URL while it runs), or a running coroutine, image load,
     * executor or AsyncTask.
     */
    private fun atWork(thread: Thread) = thread.name.startsWith("OkHttp http") ||
        thread.state in listOf(Thread.State.RUNNABLE, Thread.State.BLOCKED) &&
        listOf("DefaultDispatcher-worker", "glide-", "pool-", "AsyncTask", "remote-config-fetch").any { thread.name.startsWith(it) }
}
