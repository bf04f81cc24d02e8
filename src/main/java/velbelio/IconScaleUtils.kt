package velbelio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Scales icons to one visual size: an icon whose visible part covers more of its square than a
 * circle filling it is shrunk to the circle's area.
 */
class IconScaleUtils private constructor() {
    private val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ALPHA_8)
    private val canvas = Canvas(bitmap)
    private val pixels = IntArray(SIZE * SIZE)

    /**
     * The scale (at most 1) that gives drawable, drawn over a square, a circle's area. Its bounds
     * are left at that square; outBounds, if given, gets its visible part as fractions of it.
     */
    @Synchronized
    fun computeScale(drawable: Drawable, outBounds: RectF?): Float {
        bitmap.eraseColor(Color.TRANSPARENT)
        drawable.setBounds(0, 0, SIZE, SIZE)
        drawable.draw(canvas)
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE)
        var visible = 0
        var left = SIZE; var top = SIZE; var right = 0; var bottom = 0
        for (i in pixels.indices) {
            if (Color.alpha(pixels[i]) <= ALPHA_THRESHOLD) continue
            visible++
            val x = i % SIZE; val y = i / SIZE
            left = minOf(left, x); top = minOf(top, y); right = maxOf(right, x + 1); bottom = maxOf(bottom, y + 1)
        }
        if (visible == 0) return 1f
        outBounds?.set(left / SIZE.toFloat(), top / SIZE.toFloat(), right / SIZE.toFloat(), bottom / SIZE.toFloat())
        val share = visible / (SIZE * SIZE).toFloat()
        return minOf(1f, Math.sqrt(CIRCLE_SHARE / share).toFloat())
    }

    companion object {
        private const val SIZE = 64
        private const val ALPHA_THRESHOLD = 40
        private const val CIRCLE_SHARE = Math.PI / 4
        private var instance: IconScaleUtils? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): IconScaleUtils = instance ?: IconScaleUtils().also { instance = it }
    }
}
