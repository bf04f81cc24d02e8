/*
 * Layers two drawables behind an oval clip. setLayers stores them, makes this drawable their
 * callback and re-sizes them, and onBoundsChange keeps the layers' enlarged bounds and the clip
 * path in step with this drawable's bounds. draw clips to that path and then paints the background
 * under the foreground. Alpha and colour filter are passed to both layers, and the layers'
 * invalidate and schedule requests are forwarded as this drawable's own.
 */
package velbelio

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser

/**
 * An adaptive icon where the platform draws none (before 8.0): the background and foreground
 * layers, each a quarter larger than the bounds on every side as the platform's, cut to a circle.
 * Made by the launcher's icons, or by DrawableInflaterHook's inflater for an "adaptive-icon" tag
 * (its background and foreground take the android:drawable they name).
 */
class AdaptiveIconDrawable2(background: Drawable?, foreground: Drawable?) : Drawable(), Drawable.Callback {
    private var background: Drawable? = null
    private var foreground: Drawable? = null
    private val mask = Path()

    constructor() : this(null, null)

    /**
     * Runs after the property initializers, so the layers start null and the mask already exists
     * when setLayers uses it.
     */
    init {
        setLayers(background, foreground)
    }

    private fun setLayers(background: Drawable?, foreground: Drawable?) {
        this.background = background
        this.foreground = foreground
        background?.callback = this
        foreground?.callback = this
        // New layers get sized against the current bounds right away, for example when inflate
        // replaces them after setBounds. At construction the bounds are empty, so the inset is 0
        // and the mask is empty.
        onBoundsChange(bounds)
    }

    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        super.inflate(r, parser, attrs, theme)
        var background: Drawable? = null
        var foreground: Drawable? = null
        // The loop stops at the end tag that closes this element, and only its direct children, at
        // depth + 1, are read.
        val depth = parser.depth
        while (true) {
            val type = parser.next()
            if (type == XmlPullParser.END_DOCUMENT || (type == XmlPullParser.END_TAG && parser.depth <= depth)) break
            if (type != XmlPullParser.START_TAG || parser.depth != depth + 1) continue
            // The AttributeSet follows the parser, so this reads the current child tag. An id of 0
            // means the tag has no android:drawable, and that tag is skipped.
            val id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawable", 0)
            if (id == 0) continue
            // Other tag names are ignored, and a repeated tag replaces the layer an earlier one
            // set.
            when (parser.name) {
                "background" -> background = r.getDrawable(id, theme)
                "foreground" -> foreground = r.getDrawable(id, theme)
            }
        }
        setLayers(background, foreground)
    }

    override fun onBoundsChange(bounds: Rect) {
        // The width alone gives the inset on all four sides. For example, bounds of 0,0,100,100
        // put each layer at -25,-25,125,125, which is 150 wide. Tall bounds still get a
        // width-based vertical inset.
        val inset = bounds.width() / 4
        background?.setBounds(bounds.left - inset, bounds.top - inset, bounds.right + inset, bounds.bottom + inset)
        foreground?.setBounds(bounds.left - inset, bounds.top - inset, bounds.right + inset, bounds.bottom + inset)
        mask.reset()
        // The oval is inscribed in the bounds, so it is a circle only when the bounds are square.
        mask.addOval(RectF(bounds), Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Saving and restoring keeps the clip from affecting whatever the caller draws after this.
        val saved = canvas.save()
        canvas.clipPath(mask)
        background?.draw(canvas)
        foreground?.draw(canvas)
        canvas.restoreToCount(saved)
    }

    override fun setAlpha(alpha: Int) {
        background?.alpha = alpha
        foreground?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        background?.colorFilter = colorFilter
        foreground?.colorFilter = colorFilter
    }

    /**
     * Always translucent, because whatever lies outside the oval is left transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun invalidateDrawable(who: Drawable) = invalidateSelf()

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = scheduleSelf(what, `when`)

    override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)
}
