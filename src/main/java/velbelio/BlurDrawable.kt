/*
 * Draws a wallpaper background from a WallpaperBlur provider's pre-blurred bitmap, shifted by
 * scroll, overscroll and vertical offsets, with optional rounded corners, a black dim layer and a
 * tint. When blurredView is set, it also renders that view at one eighth size, blurs it with a
 * RenderScript blur intrinsic and scales the result back over the wallpaper, composing all of it
 * in an offscreen bitmap sized by setBounds. startListening subscribes it to the provider's blur
 * and offset updates, and stopListening ends that. Pausing is possible only when pauseAllowed is
 * set; it switches to the provider's tinted bitmap and stops update-driven invalidation.
 */
package velbelio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View

class BlurDrawable(
    private val mProvider: WallpaperBlur,
    private val cornerRadius: Float,
    private val pauseAllowed: Boolean
) :
    Drawable(), WallpaperBlur.BlurListener {
    /**
     * Horizontal scroll from the provider. The wallpaper bitmap is drawn at minus this value,
     * minus overscroll.
     */
    private var scrollOffset = 0f
    private var overscroll = 0f
    private var paused = false
    private var tintColor = 0
    /**
     * When set, draw composes into blurCanvas and adds a blurred copy of this view. When null, it
     * draws straight onto the target canvas.
     */
    var blurredView: View? = null
    private var lastWidth = 0
    private var lastHeight = 0
    private var sizeChanged = false
    private var inputBitmap: Bitmap? = null
    private var outputBitmap: Bitmap? = null
    private var inputCanvas: Canvas? = null
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null
    /**
     * Offscreen target of blurCanvas. It must already exist when draw runs with blurredView set.
     */
    private var blurredBitmap: Bitmap? = null
    /**
     * Set when the view blur must be recomputed; cleared after each blur pass.
     */
    private var needsRedraw = false
    /**
     * Offsets at the time of the last view blur, which updateNeedsRedraw compares against.
     */
    private var lastOverscroll = 0f
    private var lastVerticalOffset = 0f
    var outlineEnabled = false
    var dimEnabled = false
    private var verticalOffset = 0f
    /**
     * Turns false after setAlpha with anything but 255, and then draw outputs nothing.
     */
    private var opaque = true
    /**
     * Reused on every draw and set to the target canvas size, not to getBounds.
     */
    private val bounds = RectF()
    private val blurCanvas = Canvas()

    @JvmField
    var alpha = 255
    /**
     * Both blur buffers are one eighth of the view size per axis, and the result is scaled back up
     * by the same factor.
     */
    private val downscaleFactor = 8
    val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    val blurPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint with default opaque black, used for the rounded mask that the SRC_IN and SRC_ATOP
     * paints draw into.
     */
    private val roundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // With rounded corners, content is only drawn inside the rounded rect painted first
        if (cornerRadius > 0) {
            tintPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            blurPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Each drawable creates its own RenderScript context and blur script on first use (a blur
     * update or a view blur), so one that only draws the provider's bitmap makes neither.
     */
    private val renderScript: RenderScript? by lazy { RenderScript.create(mProvider.context) }
    private val blurScript: ScriptIntrinsicBlur? by lazy {
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    }

    /**
     * Only a changed color invalidates; 0 turns off both tint layers.
     */
    fun setTintColor(tintColor: Int) {
        if (this.tintColor != tintColor) {
            this.tintColor = tintColor
            tintPaint.color = tintColor
            invalidateSelf()
        }
    }

    /**
     * Each resize with positive width and height allocates a new offscreen bitmap. A zero-size
     * bound keeps the previous one.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        val width = right - left
        val height = bottom - top
        if (width > 0 && height > 0) {
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            blurCanvas.setBitmap(blurredBitmap)
        }
    }

    override fun draw(canvas: Canvas) {
        var sourceBitmap = mProvider.blurredBitmap
        // Falls back to the provider's tinted bitmap when no blurred bitmap exists, or while
        // paused with pausing allowed.
        if (sourceBitmap == null || paused && pauseAllowed) {
            sourceBitmap = mProvider.tintedBitmap
        }
        if (sourceBitmap == null || !opaque) {
            return
        }

        val xOffset = -scrollOffset - overscroll
        val yOffset = -overscroll
        val yViewOffset = -verticalOffset
        // Layer order: round mask, then dim, then wallpaper bitmap, then the blurred view.
        val canvas2 = if (blurredView == null) canvas else blurCanvas
        bounds[0f, 0f, canvas.width.toFloat()] = canvas.height.toFloat()
        if (cornerRadius > 0) {
            canvas2.drawRoundRect(bounds, cornerRadius, cornerRadius, roundPaint)
        }
        if (dimEnabled) {
            // Black with the dim alpha in the top byte; for example, 128 gives 0x80000000.
            dimPaint.color = alpha shl 24
            canvas2.drawRect(bounds, dimPaint)
        }
        // Vertically, the drawable's own offset and the provider's offset are both subtracted.
        canvas2.drawBitmap(
            sourceBitmap,
            xOffset,
            yViewOffset - mProvider.verticalOffset,
            bitmapPaint
        )
        var isBitmapInitialized = true
        val view = blurredView
        if (view == null) {
            isBitmapInitialized = false
        } else if (needsRedraw || outputBitmap == null) {
            needsRedraw = true
            val viewWidth = view.width
            val viewHeight = view.height
            // inputCanvas is cleared after every blur pass, so this block runs on each pass.
            if (inputCanvas == null || sizeChanged || lastWidth != viewWidth || lastHeight != viewHeight) {
                sizeChanged = false
                lastWidth = viewWidth
                lastHeight = viewHeight
                // A 1080 px wide view gives 135, rounded down to 132, plus 4, for 136. A 20 px
                // view gives 2, then 0, then 4.
                var width = viewWidth / downscaleFactor
                var height = viewHeight / downscaleFactor

                // Round width and height down to a multiple of 4
                width -= width % 4
                height -= height % 4
                width += 4 // Adding 4 keeps both above 0
                height += 4
                // inputBitmap is also cleared after each pass, so both bitmaps are reallocated on
                // every blur.
                if (inputBitmap == null || outputBitmap == null || outputBitmap!!.width != width || outputBitmap!!.height != height) {
                    inputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    if (inputBitmap == null) {
                        isBitmapInitialized = false
                    } else {
                        outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        if (outputBitmap == null) {
                            isBitmapInitialized = false
                        }
                    }
                }
                if (isBitmapInitialized) {
                    inputCanvas = Canvas(inputBitmap!!)
                    // The 1/8 scale lets the view draw in its own full-size coordinates into the
                    // small bitmap.
                    inputCanvas!!.scale(1f / downscaleFactor, 1f / downscaleFactor)
                    inputAllocation = Allocation.createFromBitmap(
                        renderScript,
                        inputBitmap,
                        Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT
                    )
                    outputAllocation = Allocation.createTyped(renderScript, inputAllocation!!.type)
                }
            }
        }
        if (isBitmapInitialized) {
            if (needsRedraw) {
                needsRedraw = false
                lastOverscroll = overscroll
                lastVerticalOffset = verticalOffset
                var time = System.currentTimeMillis()
                // The view is drawn first, then the provider tint and the own tint over it, and
                // only then the blur, so the tints are blurred too.
                view!!.draw(inputCanvas)
                inputCanvas!!.drawColor(mProvider.tintColor)
                if (tintColor != 0) {
                    inputCanvas!!.drawColor(tintColor)
                }
                inputAllocation!!.copyFrom(inputBitmap)
                blurScript!!.setInput(inputAllocation)
                blurScript!!.forEach(outputAllocation)
                outputAllocation!!.copyTo(outputBitmap)
                // Input buffers are released after each pass. Only outputBitmap is kept, so later
                // draws reuse the last blur.
                inputCanvas = null
                inputBitmap = null
                inputAllocation!!.destroy()
                outputAllocation!!.destroy()
                inputAllocation = null
                outputAllocation = null
                time = System.currentTimeMillis() - time
                StringBuilder("Took ${time}ms to blur")
            }
            // Scales the small blurred result back up by 8 at the view's position. With rounded
            // corners, SRC_ATOP limits it to pixels already drawn.
            blurCanvas.save()
            val xBlurOffset = blurredView!!.x + yOffset
            val yBlurOffset = blurredView!!.y + yViewOffset
            blurCanvas.translate(xBlurOffset, yBlurOffset)
            blurCanvas.scale(downscaleFactor.toFloat(), downscaleFactor.toFloat())
            blurCanvas.drawBitmap(outputBitmap!!, 0f, 0f, blurPaint)
            blurCanvas.restore()
        }
        if (blurredView != null) {
            // With a view, the finished offscreen image is copied onto the real canvas. Without
            // one, the tint is painted last, if set.
            canvas.drawBitmap(blurredBitmap!!, 0f, 0f, null)
        } else if (tintColor != 0) {
            canvas.drawRect(bounds, tintPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        // Any value below 255 hides the drawable completely rather than fading it.
        opaque = alpha == 255
    }

    fun startListening() {
        // Call stopListening to remove it again.
        mProvider.addListener(this)
    }

    fun stopListening() {
        mProvider.removeListener(this)
    }

    override fun onBlurUpdated() {
        // The first call here creates the RenderScript context and blur script.
        blurScript!!.setRadius(mProvider.blurRadius.toFloat())
        needsRedraw = true
        if (!paused) {
            invalidateSelf()
        }
    }

    override fun onOffsetChanged(offset: Float) {
        scrollOffset = offset
        if (!paused) {
            invalidateSelf()
        }
    }

    override fun setColorFilter(filter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onVisibilityChanged(paused: Boolean) {
        // Ignored when pausing is not allowed. While paused, later updates record state but do not
        // invalidate.
        if (!pauseAllowed) return
        this.paused = paused
        invalidateSelf()
    }

    override fun getOutline(outline: Outline) {
        // Only when outlineEnabled is set; it uses the drawable bounds and the corner radius.
        if (outlineEnabled) {
            outline.setRoundRect(getBounds(), cornerRadius)
        }
    }

    fun setVerticalOffset(verticalOffset: Float) {
        this.verticalOffset = verticalOffset
        updateNeedsRedraw()
        if (!paused) {
            invalidateSelf()
        }
    }

    fun setOverscroll(overscroll: Float) {
        this.overscroll = overscroll
        updateNeedsRedraw()
        if (!paused) {
            invalidateSelf()
        }
    }

    private fun updateNeedsRedraw() {
        // A redraw is needed only when an offset differs from its value at the last blur.
        needsRedraw = overscroll != lastOverscroll || verticalOffset != lastVerticalOffset
    }
}
