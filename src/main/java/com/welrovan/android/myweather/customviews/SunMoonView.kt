/*
 * Draws a dashed half-circle along the bottom edge, fills a wedge of it from the left end by the
 * sweep set through setRadius, and places an icon where that sweep ends. All geometry is
 * recomputed in onDraw from the current width and height.
 */
package com.welrovan.android.myweather.customviews

import androidx.core.content.ContextCompat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import velbelio.drawableToBitmap
import com.welrovan.android.myweather.R

class SunMoonView : View {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val paint = Paint()

    // Sweep angle of the filled arc, in degrees
    private var radius = 180

    private var arcBounds = RectF()

    private val dashEffect = DashPathEffect(floatArrayOf(8f, 8f), 1f)

    private val padding = 20

    private val iconSize = 150
    private val iconHalfSize = iconSize / 2

    private val iconDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_sun_moon)
    /**
     * If the drawable cannot be loaded, the let yields null and the !! makes construction throw.
     */
    private val iconBitmap: Bitmap =
        Bitmap.createScaledBitmap(iconDrawable?.let { it.drawableToBitmap() }!!, iconSize, iconSize, false)

    private val fillColor = Color.parseColor("#40ffb802")
    private val strokeColor = Color.parseColor("#b3ffffff")


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The circle is centered on the bottom edge with radius half the width, so only its upper
        // half lies inside the view.
        val arcRadius = width / 2
        val left = (width / 2) - arcRadius
        val top = height - arcRadius
        val right = (width / 2) + arcRadius
        val bottom = height + arcRadius

        paint.color = strokeColor

        arcBounds.set(
            left.toFloat() + padding, top.toFloat() + padding,
            right.toFloat() - padding, bottom.toFloat() - padding
        )

        paint.pathEffect = dashEffect
        paint.style = Paint.Style.STROKE
        // Starting at 180 degrees and sweeping 180 clockwise traces the whole upper half from left
        // to right.
        canvas.drawArc(arcBounds, 180f, 180f, false, paint)

        paint.style = Paint.Style.FILL
        paint.color = fillColor
        // Setting alpha after the color replaces the fill color's own alpha.
        paint.alpha = 50
        paint.pathEffect = null
        // useCenter true draws a pie wedge reaching the circle's center rather than a bare arc.
        canvas.drawArc(arcBounds, 180f, radius.toFloat(), true, paint)

        // Place the icon on the arc at the end of the filled sweep
        val dynamicRadius = arcRadius - padding
        val centerX = arcRadius
        val centerY = height
        // Shifting by -180 gives the angle of the sweep's end point; e.g. a sweep of 90 gives -90
        // degrees, cos 0 and sin -1, putting the icon straight above the center at the arc's top.
        val angleRad = Math.toRadians(radius - 180.0)
        val iconCenterX = centerX + dynamicRadius * Math.cos(angleRad)
        val iconCenterY = centerY + dynamicRadius * Math.sin(angleRad)

        canvas.drawBitmap(
            iconBitmap, iconCenterX.toFloat() - iconHalfSize,
            iconCenterY.toFloat() - iconHalfSize, null
        )
    }

    fun setRadius(newRadius: Int) {
        // Negative values are ignored and keep the previous sweep; accepted ones trigger a redraw.
        if (newRadius >= 0) {
            radius = newRadius
            invalidate()
        }
    }

    companion object

}
