package com.welrovan.android

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import java.io.File
import localserver.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): the app on its host here. Robolectric creates App from the manifest,
 * which starts the local server; a few apps are installed on the device; the activity that answers
 * the launcher intent starts, and the first run goes through onboarding as a user would. Each screen
 * shown is written as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        println("App started, local server at " + System.getProperty(LocalServer.URL_PROPERTY))
        // On a device the app's providers exist from the start; Robolectric makes them on first use.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        for ((pkg, label) in listOf("org.example.notes" to "Notes", "org.example.clock" to "Clock", "org.example.maps" to "Maps")) {
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        packageName = pkg
                        name = "$pkg.Main"
                        nonLocalizedLabel = label
                        applicationInfo = ApplicationInfo().apply { packageName = pkg }
                    }
                })
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val home = start(launch)
        val welcomeIntent = shadowOf(home).nextStartedActivity
        if (welcomeIntent != null) {
            val welcome = start(welcomeIntent)
            welcome.findViewById<View>(R.id.next_btn).performClick()
            val launcher = start(shadowOf(welcome).nextStartedActivity)
            // Once the onboarding is done, the sidebar's intro comes over the home screen once.
            shadowOf(launcher).nextStartedActivity?.let { start(it) }
        }
    }

    private var shown = 0

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, WIDTH, HEIGHT)
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(++shown, type.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Shown: ${type.simpleName} -> $file")
        return activity
    }

    companion object {
        private const val WIDTH = 540
        private const val HEIGHT = 960
    }
}
