/*
 * Keeps a process-wide list of registered views and tests whether a touch's raw screen position
 * falls within any of them, with each view's bounds widened by its padding and margins.
 */
package velbelio

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

import java.util.ArrayList

object TouchRegionTracker {

    private val views = ArrayList<View>()

    fun addView(view: View) {
        // Duplicates are ignored, so each view is checked once.
        if (views.contains(view)) return

        views.add(view)
    }

    fun destroy() {
        views.clear()
    }

    /**
     * Returns true on the first hit and false when no views are registered. Bounds extend left by
     * start padding plus margin and right by the end ones. Vertically, both sides extend by all
     * top and bottom padding and margins. For example, a view at x 100 with width 50 and 10
     * padding on each side accepts x from 90 to 160, exclusive.
     */
    fun isTouchInside(event: MotionEvent): Boolean {
        var isTouchInside = false

        views.forEach {
            val x = event.rawX
            val y = event.rawY
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            val viewX = location[0]
            val viewY = location[1]

            val doesHorizontalIntersect =
                (x + it.paddingStart + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params -> MarginLayoutParamsCompat.getMarginStart(params) } ?: 0) > viewX
                        && x < viewX + it.width + it.paddingEnd + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params -> MarginLayoutParamsCompat.getMarginEnd(params) } ?: 0))

            val doesVerticalIntersect =
                (y + it.paddingBottom + it.paddingTop + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) > viewY
                        && y < viewY + it.height + it.paddingTop + it.paddingBottom + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0))

            isTouchInside = (doesHorizontalIntersect && doesVerticalIntersect)

            if (isTouchInside) return isTouchInside
        }
        return isTouchInside
    }
}
