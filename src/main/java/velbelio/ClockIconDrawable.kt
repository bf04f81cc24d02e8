/*
 * Draws a live analog clock icon whose hands follow the current time and which redraws itself
 * about once a second while visible. The factory picks a form. Where adaptive icons are supported,
 * the clock is the foreground of an AdaptiveIconDrawable over a blue-grey fill. Where only
 * fallback icons are supported, AdaptiveIconDrawable2 is used the same way. Otherwise it is a
 * square clock with a prebuilt shadow bitmap behind it. IconWrapperDrawable paints any of these
 * into a bitmap each frame and forwards the wrapped drawable's invalidate and schedule calls, so
 * the clock's ticks also redraw the wrapper.
 */
package velbelio

import androidx.core.content.ContextCompat

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.os.SystemClock
import android.util.DisplayMetrics
import com.welrovan.android.R
import java.util.Calendar
import kotlin.math.roundToInt

class ClockIconDrawable(private val context: Context, private val roundIcon: Boolean) :
    Drawable() {
    private val background: Drawable = context.getDrawable(R.drawable.launcher_clock_background) as Drawable
    private val clockLayers: LayerDrawable = context.getDrawable(R.drawable.launcher_clock)
            as LayerDrawable
    /**
     * Layers 1 to 3 of launcher_clock must be RotateDrawables in hour, minute, second order, or
     * these casts throw at construction.
     */
    private val hourHand: RotateDrawable = clockLayers.getDrawable(1) as RotateDrawable
    private val minuteHand: RotateDrawable = clockLayers.getDrawable(2) as RotateDrawable
    private val secondHand: RotateDrawable = clockLayers.getDrawable(3) as RotateDrawable
    private val calendar: Calendar = Calendar.getInstance()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This bitmap is built only in onBoundsChange, and only for square icons. When roundIcon is
     * false, draw dereferences it, so bounds must be set before the first draw.
     */
    private var shadowBitmap: Bitmap? = null
    private var scale = 1.0f
    /**
     * One shared instance lets unscheduleSelf cancel the pending tick before a new one is posted.
     */
    private val tickRunnable: Runnable = Runnable { invalidateSelf() }
    override fun draw(canvas: Canvas) {
        // Rotate drawable levels run from 0 to 10000 over a full turn
        calendar.timeInMillis = System.currentTimeMillis()
        val second: Int = calendar.get(Calendar.SECOND)
        val minute: Int = calendar.get(Calendar.MINUTE)
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY) % 12
        // Each hand also advances by the finer hand's share of its turn. At 15:30:15 the hour
        // becomes 3. secondsLevel = 15*10000/60 = 2500. minsLevel = 5000 + 2500/60 = 5041.
        // hoursLevel = 2500 + 5041/12 = 2920.
        val secondsLevel: Int = second * 10000 / 60
        val minsLevel: Int = minute * 10000 / 60 + secondsLevel / 60
        val hoursLevel: Int = hour * 10000 / 12 + minsLevel / 12
        hourHand.level = hoursLevel
        minuteHand.level = minsLevel
        secondHand.level = secondsLevel
        if (!roundIcon) {
            canvas.drawBitmap(shadowBitmap!!, 0f, 0f, paint)
        }

        clockLayers.draw(canvas)

        // Schedule the next update
        scheduleTick()
    }

    /**
     * In square mode the clock layers overhang the bounds by 20% of the width on each side. With
     * width 100, dy is -20 and the layers span -20 to 120. The padding is 2 dp rounded to pixels,
     * for example 5 at 420 dpi. It insets the background drawn into the bitmap that gets the
     * shadow.
     */
    override fun onBoundsChange(newBounds: Rect?) {
        if (!roundIcon) {
            val width = bounds.right - bounds.left
            val height = bounds.bottom - bounds.top
            val dy = (-0.2f * width).toInt()
            val shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(shadow)
            val padding =
                (2f * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
            background.setBounds(padding, padding, width - padding, height - padding)
            background.draw(canvas)
            shadowBitmap = LauncherUtils.addShadowToIcon(shadow, width)
            clockLayers.setBounds(dy, dy, width - dy, height - dy)
        } else {
            // In round mode the clock exactly fills the foreground bounds it is given and gets no
            // shadow.
            clockLayers.bounds = bounds
        }
    }

    /**
     * Ticking starts when the icon becomes visible and stops when it is hidden, so a hidden icon
     * stops rescheduling itself.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val result = super.setVisible(visible, restart)
        if (visible) {
            scheduleTick()
        } else {
            unscheduleSelf(tickRunnable)
        }
        return result
    }

    /**
     * Cancelling first means repeated draws leave at most one pending tick. The time is on the
     * uptimeMillis clock that scheduleSelf expects.
     */
    private fun scheduleTick() {
        unscheduleSelf(tickRunnable)
        scheduleSelf(tickRunnable, SystemClock.uptimeMillis() + 1000)
    }

    companion object Factory {
        /**
         * The adaptive check comes first, so AdaptiveIconDrawable2 is used only when adaptive
         * icons are unsupported but fallback icons are.
         */
        fun createIcon(context: Context): Drawable {
            if (LauncherUtils.supportsAdaptiveIcons) {
                return AdaptiveIconDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.blue_grey_100
                        )
                    ), ClockIconDrawable(context, true)
                )
            }
            return if (LauncherUtils.supportsFallbackIcons) {
                AdaptiveIconDrawable2(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.blue_grey_100
                        )
                    ), ClockIconDrawable(context, true)
                )
            } else {
                ClockIconDrawable(context, false)
            }
        }

        fun createWrapper(context: Context): IconWrapperDrawable {
            // The wrapper's round flag follows only supportsFallbackIcons. With adaptive support
            // but no fallback support, the wrapped icon is simply stretched to the full bounds.
            return if (LauncherUtils.supportsFallbackIcons) {
                IconWrapperDrawable(context, createIcon(context), true)
            } else {
                IconWrapperDrawable(context, createIcon(context), false)
            }
        }
    }

    class IconWrapperDrawable(
        private val context: Context,
        private val wrappedDrawable: Drawable,
        private val roundIcon: Boolean
    ) :
        BaseDrawable(), Callback {
        /**
         * maskCanvas always targets the current maskBitmap, which onBoundsChange points it at.
         */
        private val maskCanvas: Canvas = Canvas()
        private val maskPaint: Paint = Paint()
        private var foregroundDrawable: Drawable? = null
        /**
         * Each frame clears the bitmap with the CLEAR paint, then draws the foreground and then
         * the wrapped drawable on top before super.draw. Nothing is drawn until onBoundsChange has
         * created maskBitmap.
         */
        override fun draw(canvas: Canvas) {
            if (maskBitmap != null) {
                maskCanvas.drawRect(bounds, maskPaint)
                if (foregroundDrawable != null) {
                    foregroundDrawable!!.draw(maskCanvas)
                }
                wrappedDrawable.draw(maskCanvas)
                super.draw(canvas)
            }
        }

        /**
         * A new bitmap is made at every size change and the old one is recycled. The canvas is
         * retargeted before anything is drawn into it.
         */
        override fun onBoundsChange(bounds: Rect) {
            val width = bounds.right - bounds.left
            val height = bounds.bottom - bounds.top
            val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            if (maskBitmap != null) {
                maskBitmap!!.recycle()
            }
            maskBitmap = mask
            invalidateSelf()
            maskCanvas.setBitmap(maskBitmap)
            if (roundIcon) {
                // The wrapped bounds are set to one pixel only for computeScale and are replaced a
                // few lines below.
                wrappedDrawable.setBounds(0, 0, 1, 1)
                val scale = IconScaleUtils.getInstance()
                    .computeScale(wrappedDrawable, null)
                val w = width.toFloat()
                // The padding comes from the width alone and is applied to the height too. For
                // example, width 192 and scale 0.9 give (192 - 172.8) / 2 = 9.6, truncated to 9,
                // so the bounds are 9 to 183.
                val padding = ((w - scale * w) / 2).toInt()
                val roundX = width - padding
                val roundY = height - padding
                wrappedDrawable.setBounds(padding, padding, roundX, roundY)
                if (LauncherUtils.supportsAdaptiveIcons) {
                    val mask1: Drawable = AdaptiveIconDrawable(
                        ColorDrawable(Color.WHITE), ColorDrawable(Color.WHITE)
                    )
                    mask1.setBounds(padding, padding, roundX, roundY)
                    mask1.draw(maskCanvas)
                } else {
                    val mask2: Drawable = AdaptiveIconDrawable2(
                        ColorDrawable(Color.WHITE), ColorDrawable(Color.WHITE)
                    )
                    mask2.setBounds(padding, padding, roundX, roundY)
                    mask2.draw(maskCanvas)
                }
                // A white adaptive shape was just drawn into mask, and maskIcon's result from it
                // becomes the layer painted under the wrapped drawable each frame.
                foregroundDrawable = BitmapDrawable(
                    context.resources, LauncherUtils.maskIcon(
                        mask, width
                    )
                )
                if (foregroundDrawable != null) {
                    foregroundDrawable!!.setBounds(0, 0, width, height)
                }
            } else {
                wrappedDrawable.setBounds(0, 0, width, height)
            }
        }

        /**
         * Intrinsic width and height follow the mask bitmap and are 0 until the first bounds
         * change.
         */
        override fun getIntrinsicWidth(): Int {
            return if (maskBitmap != null) {
                maskBitmap!!.width
            } else 0
        }

        override fun getIntrinsicHeight(): Int {
            return if (maskBitmap != null) {
                maskBitmap!!.height
            } else 0
        }

        init {
            // Registering as the callback routes the wrapped clock's invalidations and scheduled
            // ticks through the overrides below to this drawable's own host.
            wrappedDrawable.callback = this
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            unscheduleSelf(what)
        }

        override fun invalidateDrawable(who: Drawable) {
            invalidateSelf()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            scheduleSelf(what, `when`)
        }
    }

    /**
     * Alpha and colour filter requests are ignored, so the clock always draws at full opacity with
     * its own colours.
     */
    override fun setAlpha(alpha: Int) {
        // Do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Do nothing
    }

    /**
     * TRANSLUCENT tells the host that the icon has transparent areas.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
