/*
 * Produces a blurred, tinted copy of the system wallpaper and shares it with registered listeners,
 * which are told when the bitmap changes, when the horizontal offset moves and when visibility
 * changes. loadWallpaperAsync runs processWallpaper on a thread pool: it scales the wallpaper to
 * cover the display, tints it, blurs a one-eighth-size copy with RenderScript and scales that back
 * up, posting updateRunnable to the launcher's UI thread along the way. Whether blur is on, and
 * its flags, live in companion state that init sets from preferences and that each reload compares
 * against. applyOffset maps a scroll position to a pixel shift for the listeners.
 */
package velbelio

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.graphics.ColorUtils

import com.welrovan.android.R

import kotlin.math.max
import kotlin.math.min

class WallpaperBlur(baseContext: Context) {
    /**
     * onOffsetChanged receives the already negated pixel shift from applyOffset, and addListener
     * calls it once straight away with the current value.
     */
    interface BlurListener {
        fun onBlurUpdated()
        fun onOffsetChanged(offset: Float)
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * Width in pixels of the processed wallpaper, set by processWallpaper and read by applyOffset;
     * 0 until the first load.
     */
    private var wallpaperWidth = 0
    var blurredBitmap: Bitmap? = null
    var tintedBitmap: Bitmap? = null
    private var wallpaperHeight = 0
    /**
     * Half of how far the processed wallpaper's height exceeds the display height, or 0 when it
     * does not.
     */
    var verticalOffset = 0f
    val context: Context
    private val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(baseContext)
    private val listeners = ArrayList<BlurListener>()
    private val displayMetrics = DisplayMetrics()
    /**
     * Last shift sent to listeners; holds 0.5 until applyOffset first runs.
     */
    private var offset = 0.5f
    var blurRadius = 25
    /**
     * Posted to the UI thread twice per load, once after the tint layer exists and again after the
     * blur is ready; on the first post blurredBitmap is still null, so the re-centring applyOffset
     * call returns early.
     */
    private val updateRunnable = Runnable {
        if (LauncherUtils.getPreferences(baseContext).isWallpaperCentered) {
            applyOffset(0.5f)
        }
        for (listener in listeners) {
            listener.onBlurUpdated()
        }
    }
    /**
     * These paints, the path and the canvas are reused by every load and by createTintedBitmap.
     */
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tintPath = Path()
    private val tintCanvas = Canvas()
    /**
     * Read from the blurTintColor attribute of the wrapped context on each access.
     */
    val tintColor: Int
        get() = LauncherUtils.getThemeAttr(context, R.attr.blurTintColor)

    private fun updateBlurRadius() {
        // Divides the stored strength by 8 and clamps the result to 1..25, the range
        // ScriptIntrinsicBlur accepts; strength 100 gives 12, 400 gives 25 and 4 gives 1.
        blurRadius = LauncherUtils.getPreferences(context).blurStrength.toInt() / 8
        blurRadius = max(1, min(blurRadius, 25))
    }

    private val loadRunnable = Runnable { processWallpaper() }

    private fun loadBlurFlags(): Int {
        return LauncherUtils.getPreferences(context).blurFlags
    }

    fun loadWallpaperAsync() {
        // Returns at once; processWallpaper runs on LauncherUtils.THREAD_POOL_EXECUTOR.
        LauncherUtils.THREAD_POOL_EXECUTOR.execute(loadRunnable)
    }

    fun addListener(listener: BlurListener) {
        listeners.add(listener)
        // Pushes the current offset to the new listener so it does not wait for the next scroll.
        listener.onOffsetChanged(offset)
    }

    fun removeListener(listener: BlurListener) {
        listeners.remove(listener)
    }

    fun newDefaultBlurDrawable() = newBlurDrawable(0f, false)

    fun newBlurDrawable(opacity: Float, clearBg: Boolean): BlurDrawable {
        return BlurDrawable(this, opacity, clearBg)
    }

    /**
     * Does nothing until blur is on and a blurred bitmap exists. With display width 1080 and
     * wallpaper width 2160, w is -1080 and initOffset is -540; offset 0 gives trunc(540.5)=540,
     * then 0, so the shift is 0; offset 0.5 gives 540; offset 1 gives trunc(-539.5)=-539, then
     * -1079, so the shift is 1079. A wallpaper no wider than the display stays centred.
     */
    fun applyOffset(offset: Float) {
        if (!blurEnabled || blurredBitmap == null) {
            return
        }
        var w = (displayMetrics.widthPixels - wallpaperWidth)
        val initOffset = w / 2
        if (w < 0) {
            w = (w * (offset - 0.5f) + 0.5f).toInt()
            w += initOffset
        } else {
            w = initOffset
        }
        // actual offset is in negative
        this.offset = (-w).toFloat()
        for (l in listeners) {
            l.onOffsetChanged(this.offset)
        }
    }

    fun notifyVisibility(visible: Boolean) {
        for (l in listeners) {
            l.onVisibilityChanged(visible)
        }
    }

    private fun processWallpaper() {
        val app = LauncherAppState.getInstance()
        val l = app.launcher
        // On API 27 and newer, an unsupported device gets its blur options reset and no bitmap
        // work is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!LauncherUtils.isSupported(context)) {
                // blur is not supported, reset options
                LauncherUtils.getPreferences(context).resetOptions()
                return
            }
        }

        // check if properties has changed, and if yes update views
        if ((wallpaperManager.wallpaperInfo == null && LauncherUtils.getPreferences(context)
                .isBlurEnabled()) != blurEnabled || loadBlurFlags() != blurFlags
        ) l.onBlurSettingsChanged()
        // blurEnabled is only assigned in init, so this tests the state from when the instance was
        // built, not the preference just read.
        if (!blurEnabled) {
            return
        }
        updateBlurRadius()
        val wallpaperDrawable = wallpaperManager.drawable
        // Requires the system wallpaper drawable to be a BitmapDrawable.
        var wallpaper = (wallpaperDrawable as BitmapDrawable).bitmap
        val w = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Fills the shared displayMetrics, which applyOffset also reads.
        w.defaultDisplay.getRealMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        wallpaperHeight = height

        // scale wallpaper up if it is smaller than the display
        val scaleHorizontal =
            (if (width > wallpaper.width) width.toFloat() / wallpaper.width.toFloat() else 0.toFloat())
        val scaleVertical =
            (if (height > wallpaper.height) height.toFloat() / wallpaper.height.toFloat() else 0.toFloat())
        val f = max(scaleHorizontal, scaleVertical)
        if (f > 0) {
            val newWidth = (wallpaper.width * f).toInt()
            val newHeight = (wallpaper.height * f).toInt()
            val resizedWallpaper =
                Bitmap.createScaledBitmap(wallpaper, newWidth, newHeight, false)
            // The result is exactly the display size, so the overflowing axis is cropped.
            wallpaper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val wallpaperCanvas = Canvas()
            wallpaperCanvas.setBitmap(wallpaper)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
            // Centres along the axis that overflows; in the example above the vertical factor wins
            // and the image is drawn at x = (1080 - 1170) / 2 = -45.
            if (scaleHorizontal > scaleVertical) {
                wallpaperCanvas.drawBitmap(
                    resizedWallpaper, 0f, ((height - newHeight) / 2).toFloat(), paint
                )
            } else {
                wallpaperCanvas.drawBitmap(
                    resizedWallpaper, ((width - newWidth) / 2).toFloat(), 0f, paint
                )
            }
        }

        // calculate vertical offset depending on wallpaper height
        verticalOffset = if (wallpaper.height > wallpaperHeight) {
            (wallpaper.height - wallpaperHeight) * 0.5f
        } else {
            0f
        }
        wallpaperWidth = wallpaper.width

        // blur wallpaper and apply tint color
        blurredBitmap = null
        // A plain layer in the tint colour, the wallpaper's size, published as tintedBitmap before
        // the blur is finished.
        val tintBitmap = Bitmap.createBitmap(
            wallpaper.width, wallpaper.height, Bitmap.Config.ARGB_8888
        )
        tintCanvas.setBitmap(tintBitmap)
        tintPath.moveTo(0f, 0f)
        tintPath.lineTo(0f, wallpaper.height.toFloat())
        tintPath.lineTo(wallpaper.width.toFloat(), wallpaper.height.toFloat())
        tintPath.lineTo(wallpaper.width.toFloat(), 0f)
        // Cleared so this layer draws with normal blending; createTintedBitmap later sets a blend
        // mode on the same paint.
        tintPaint.xfermode = null
        tintPaint.color = tintColor
        tintCanvas.drawPath(tintPath, tintPaint)
        tintedBitmap = tintBitmap
        l.runOnUiThread(updateRunnable)
        LauncherUtils.getPreferences(context)
        val tintColor = this.tintColor
        // DARKEN when a theme is enabled and LIGHTEN otherwise, so the tint can only darken or
        // only lighten the wallpaper's pixels.
        val overlayXfermode =
            (if (ThemeHelper.isThemeEnabled) PorterDuffXfermode(PorterDuff.Mode.DARKEN) else PorterDuffXfermode(
                PorterDuff.Mode.LIGHTEN
            ))
        wallpaper = createTintedBitmap(wallpaper, tintColor, overlayXfermode)
        try {

            // scale wallpaper down, blur it and draw it scaled back up
            var outBitmap = Bitmap.createScaledBitmap(
                wallpaper,
                wallpaper.width / 8, wallpaper.height / 8, false
            )
            // Starts as a copy of the downscaled image and receives the blur output.
            val outBitmap2 = Bitmap.createBitmap(outBitmap)
            val rs = RenderScript.create(context)
            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpIn = Allocation.createFromBitmap(rs, outBitmap)
            val tmpOut = Allocation.createFromBitmap(rs, outBitmap2)
            // The radius acts on the one-eighth-size image, so after scaling back up a radius of
            // 12 spreads over roughly 96 screen pixels.
            theIntrinsic.setRadius(blurRadius.toFloat())
            theIntrinsic.setInput(tmpIn)
            theIntrinsic.forEach(tmpOut)
            tmpOut.copyTo(outBitmap2)
            // A new RenderScript context is created on every load, so each of its objects is
            // destroyed here before the bitmap is scaled back.
            tmpIn.destroy()
            tmpOut.destroy()
            theIntrinsic.destroy()
            rs.destroy()
            outBitmap = Bitmap.createBitmap(
                wallpaper.width, wallpaper.height, Bitmap.Config.ARGB_8888
            )
            // Scaling the canvas by 8 draws the small blurred bitmap back at about the wallpaper's
            // full size, with bitmapPaint filtering smoothing the enlargement.
            var canvas = Canvas(outBitmap)
            canvas.save()
            canvas.scale(8f, 8f)
            canvas.drawBitmap(outBitmap2, 0f, 0f, bitmapPaint)
            canvas.restore()
            blurredBitmap = outBitmap
            l.runOnUiThread(updateRunnable)
        } catch (e: OutOfMemoryError) {
            // Running out of memory resets the blur options and shows a toast on the UI thread;
            // tintedBitmap stays set while blurredBitmap stays null.
            LauncherUtils.getPreferences(context).resetOptions()
            l.runOnUiThread { Toast.makeText(context, R.string.blur_oom, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * Copies src into a new ARGB_8888 bitmap and paints the tint over the whole area with the
     * given blend mode, leaving src itself unmodified.
     */
    private fun createTintedBitmap(
        src: Bitmap, color: Int, xfermode: PorterDuffXfermode
    ): Bitmap {
        val result = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas()
        canvas.setBitmap(result)
        canvas.drawBitmap(src, 0f, 0f, bitmapPaint)
        tintPath.moveTo(0f, 0f)
        tintPath.lineTo(0f, src.height.toFloat())
        tintPath.lineTo(src.width.toFloat(), src.height.toFloat())
        tintPath.lineTo(src.width.toFloat(), 0f)
        tintPaint.xfermode = xfermode
        tintPaint.color = color
        canvas.drawPath(tintPath, tintPaint)
        return result
    }

    /**
     * State shared by every instance: set in init and read by the static helpers.
     */
    companion object {
        private var blurEnabled = false
        var blurFlags = 0
            private set

        fun applyToActivity(activity: Activity) {
            // With blur off the activity keeps its own background; otherwise the content view gets
            // a new default blur drawable tinted at alpha 220 of 255.
            if (!isBlurEnabled) {
                return
            }
            val activityView: View = activity.findViewById(android.R.id.content)
            val tintColor = LauncherUtils.getThemeAttr(
                activity, R.attr.blurTintColor
            )
            val drawable = instance.newDefaultBlurDrawable()
            drawable.setTintColor(ColorUtils.setAlphaComponent(tintColor, 220))
            activityView.background = drawable
        }

        fun isEnabled(flags: Int): Boolean {
            // True when blur is on and any bit of flags matches blurFlags; blurFlags 5 with flags
            // 4 gives true, with flags 2 gives false.
            return isBlurEnabled && blurFlags and flags != 0
        }

        val isBlurEnabled: Boolean
            get() = blurEnabled
        /**
         * Looked up through the launcher on each access rather than stored here.
         */
        val instance: WallpaperBlur
            get() = LauncherAppState.getInstance().launcher.blurWallpaperProvider
    }

    init {
        // Wraps the context in the launcher theme only when theme flag 16 is set, as
        // ThemeHelper.hasFlag checks; blur counts as enabled only for a static wallpaper, where
        // wallpaperInfo is null, and with the blur preference on.
        context = ThemeHelper.wrapContext(baseContext, 16)
        blurEnabled = wallpaperManager.wallpaperInfo == null && LauncherUtils.getPreferences(
            baseContext
        ).isBlurEnabled()
        blurFlags = loadBlurFlags()
        updateBlurRadius()
    }
}
