/*
 * Tests the launcher's WallpaperBlur provider with a wallpaper the shadow WallpaperPicture hands
 * back as a drawable. setUp resets the launcher's app state, reaches the settings provider, marks
 * onboarding done and sets a small system wallpaper. Each test then sets pref_blur,
 * pref_blur_strength and the storage permission before building a Launcher. The blur is made in
 * the background, so the tests wait with NewsTestSupport.waitFor before reading its bitmaps.
 * Updates counts blur notifications so the test can tell when a reload has reached the listeners.
 */
package velbelio

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager

/**
 * The launcher's blurred wallpaper. Under Robolectric, RenderScript has no driver: the intrinsic blur
 * runs without changing a pixel, so these tests check what is made and who is told, not the blur.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperBlurTest.WallpaperPicture::class])
class WallpaperBlurTest {

    @get:Rule val screens = Screens()

    /** The device's WallpaperManager gives the picture set as the wallpaper; Robolectric's gives none. */
    @Implements(WallpaperManager::class)
    class WallpaperPicture : ShadowWallpaperManager() {
        // Returns null when no system bitmap has been set, so a launcher then sees no wallpaper
        // drawable.
        @Implementation
        protected fun getDrawable(): Drawable? = getBitmap(WallpaperManager.FLAG_SYSTEM)?.let { BitmapDrawable(null, it) }
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * A getter, so each use reads the current default preferences after the edits and clears
     * below.
     */
    private val settings get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        // The 270×480 bitmap is smaller than any display, so the scaling up to display size can be
        // checked; it is stored under FLAG_SYSTEM, which the shadow's getDrawable reads back.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888), null, true, WallpaperManager.FLAG_SYSTEM)
    }

    @After
    fun tearDown() {
        // Clears pref_blur and pref_blur_strength so that no test's settings reach the next one.
        settings.edit().clear().commit()
    }

    private fun launcher() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    /**
     * Only onBlurUpdated is counted; offset and visibility changes are ignored.
     */
    private class Updates : WallpaperBlur.BlurListener {
        var updates = 0
        override fun onBlurUpdated() { updates++ }
        override fun onOffsetChanged(offset: Float) {}
        override fun onVisibilityChanged(visible: Boolean) {}
    }

    @Test
    fun theLauncherMakesTheBlurredWallpaperForTheDrawer() {
        // The permission is granted before the launcher is built, since without it the blur
        // setting is turned off, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        settings.edit().putBoolean("pref_blur", true).commit()

        val blur = launcher().blurWallpaperProvider
        NewsTestSupport.waitFor("the blurred wallpaper") { blur.blurredBitmap != null }

        val size = LauncherUtils.getDisplaySize(app)
        // the wallpaper, smaller than the display, is scaled up to cover it
        assertEquals(size.width, blur.blurredBitmap!!.width)
        assertEquals(size.height, blur.blurredBitmap!!.height)
        assertEquals(size.width, blur.tintedBitmap!!.width)
        assertEquals(25, blur.blurRadius)
        assertTrue(WallpaperBlur.isEnabled(4))

        val drawable = blur.newDefaultBlurDrawable()
        val updates = Updates()
        blur.addListener(updates)
        drawable.startListening()
        blur.loadWallpaperAsync()
        // Exactly two update calls are awaited after the reload, with both the listener and the
        // drawable registered; drawing afterwards checks that the drawable handles the new bitmaps
        // at display size.
        NewsTestSupport.waitFor("the new blur is told") { updates.updates == 2 }
        drawable.setBounds(0, 0, size.width, size.height)
        drawable.draw(Canvas(Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun theBlurredWallpaperShowsBehindTheOpenDrawer() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        settings.edit().putBoolean("pref_blur", true).commit()
        val launcher = launcher()
        val blur = launcher.blurWallpaperProvider
        NewsTestSupport.waitFor("the blurred wallpaper") { blur.blurredBitmap != null }
        // Opens the drawer, whose apps_view background is the blur drawable drawn below.
        launcher.findViewById<android.view.View>(com.welrovan.android.R.id.all_apps_handle).performClick()

        val drawn = ArrayList<Any>()
        // Records each bitmap drawn and each rectangle's paint colour instead of drawing, so the
        // layers and their order can be compared.
        val canvas = object : Canvas(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888)) {
            override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: android.graphics.Paint?) { drawn.add(bitmap) }
            override fun drawRect(rect: android.graphics.RectF, paint: android.graphics.Paint) { drawn.add(paint.color) }
        }
        launcher.findViewById<android.view.View>(com.welrovan.android.R.id.apps_view).background.draw(canvas)
        // the blurred wallpaper, under the (light) theme's blur colour
        assertEquals(listOf<Any>(blur.blurredBitmap!!, 0x99FFFFFF.toInt()), drawn)
    }

    @Test
    fun blurRulesStrengthPermissionAndSettingsChange() {
        // the radius is an eighth of the strength, between 1 and 25
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        settings.edit().putBoolean("pref_blur", true).putFloat("pref_blur_strength", 100f).commit()
        // 100 / 8 = 12.5 gives 12; 4 / 8 = 0.5 lies below the floor, so it gives 1.
        assertEquals(12, WallpaperBlur(app).blurRadius)
        settings.edit().putFloat("pref_blur_strength", 4f).commit()
        assertEquals(1, WallpaperBlur(app).blurRadius)

        // blur off: nothing is made, and no panel is blurred
        settings.edit().putBoolean("pref_blur", false).commit()
        val off = launcher().blurWallpaperProvider
        off.loadWallpaperAsync()
        // Gives a background load time to run, so the null that follows shows that nothing was
        // made, not just a slow load.
        Thread.sleep(200)
        assertNull(off.blurredBitmap)
        assertFalse(WallpaperBlur.isEnabled(4))

        // without the storage permission the wallpaper can't be read: the blur setting is turned off
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        settings.edit().putBoolean("pref_blur", true).commit()
        val denied = launcher().blurWallpaperProvider
        // The launcher turns the setting off itself when it cannot read the wallpaper, so the test
        // waits for that.
        NewsTestSupport.waitFor("the blur setting turned off") { !settings.getBoolean("pref_blur", true) }
        assertNull(denied.blurredBitmap)

        // the setting changed after the launcher read it: the launcher starts again with it
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The controller is kept so that the current activity can be fetched again after the
        // launcher restarts.
        val controller = screens.build(Launcher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        val first = controller.get().blurWallpaperProvider
        settings.edit().putBoolean("pref_blur", true).commit()
        first.loadWallpaperAsync()
        // Identity, not equality: a restarted launcher has made a new provider.
        NewsTestSupport.waitFor("the launcher started again") { controller.get().blurWallpaperProvider !== first }
        assertNotNull(controller.get().blurWallpaperProvider)
    }
}
