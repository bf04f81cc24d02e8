package com.welrovan.android.allapps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowInsets
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.android.R
import velbelio.FastScrollController
import velbelio.FastScrollFocusUtils

/**
 * The all-apps list (the launcher's appsView). It keeps the window insets, so the grid's bottom
 * padding clears the navigation bar.
 */
class AllAppsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    val insets = Rect()

    override fun onApplyWindowInsets(windowInsets: WindowInsets): WindowInsets {
        insets.set(windowInsets.systemWindowInsetLeft, windowInsets.systemWindowInsetTop,
            windowInsets.systemWindowInsetRight, windowInsets.systemWindowInsetBottom)
        return super.onApplyWindowInsets(windowInsets)
    }

    // The fast scroll: the bar along the right edge, dragged, scrolls the list to the
    // section under the finger (each section an equal share of the bar, as AlphabeticalAppsList
    // gives their offsets), and the drawer's controller highlights it.
    var fastScroll: FastScrollController? = null
    private val barWidth = resources.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_width)
    private val thumbWidth = resources.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_thumb_width)
    private val thumbHeight = resources.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_thumb_height)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dragging = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = startsDrag(e) || super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!dragging && !startsDrag(e)) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> scrollToSectionAt(e.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endFastScroll()
        }
        return true
    }

    private fun startsDrag(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && fastScroll != null && e.x >= width - barWidth) {
            stopScroll()
            dragging = true
        }
        return dragging
    }

    private fun scrollToSectionAt(y: Float) {
        val controller = fastScroll ?: return
        val progress = (y - paddingTop) / (height - paddingTop - paddingBottom)
        val sections = controller.appsModel.sectionInfos.filter { AllAppsGridAdapter.hasFlag(it.firstItem.viewType, 2) }
        val section = sections.lastOrNull { it.sectionOffset <= progress } ?: sections.firstOrNull() ?: return
        if (section.name == controller.pendingSectionName) return
        controller.pendingSectionName = section.name
        controller.highlightPosition = section.firstItem.position
        controller.fastScrollPending = true
        // The icons shown now take the focus too; ones bound later are told as they are bound.
        for (i in 0 until childCount) (getChildAt(i) as? FastScrollFocusUtils.FastScrollFocusable)?.let { controller.focusedViews.add(it) }
        val distance = distanceTo(controller.appsModel.items.indexOf(section.firstItem))
        val steps = controller.scrollDeltas.size
        for (i in 0 until steps) controller.scrollDeltas[i] = distance * (i + 1) / steps - distance * i / steps
        removeCallbacks(controller.scrollRunnable)
        removeCallbacks(controller.commitRunnable)
        controller.scrollStep = 0
        postOnAnimation(controller.scrollRunnable)
        postDelayed(controller.commitRunnable, COMMIT_DELAY_MS)
    }

    /** Pixels from the list's top to the item at adapter position target; the app rows are all one height. */
    private fun distanceTo(target: Int): Int {
        layoutManager?.findViewByPosition(target)?.let { return it.top - paddingTop }
        val items = fastScroll!!.appsModel.items
        for (i in 0 until childCount) {
            val shown = getChildAt(i)
            val position = getChildAdapterPosition(shown)
            if (position in items.indices && items[position].viewType == 2) {
                return (items[target].gridRow - items[position].gridRow) * shown.height + shown.top - paddingTop
            }
        }
        return 0
    }

    private fun endFastScroll() {
        dragging = false
        val controller = fastScroll ?: return
        removeCallbacks(controller.commitRunnable)
        controller.activeSectionName = null
        controller.pendingSectionName = null
        controller.highlightPosition = -1
        controller.fastScrollActive = false
        controller.fastScrollPending = false
        controller.refreshFastScrollFocus()
        controller.focusedViews.clear()
        invalidate()
    }

    /** The thumb, where the list is scrolled to: in the accent colour while dragged. */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
        if (fastScroll == null || range <= 0) return
        val top = paddingTop + (height - paddingTop - paddingBottom - thumbHeight) * computeVerticalScrollOffset() / range
        thumbPaint.color = context.getColor(if (dragging) R.color.all_apps_fast_scroll_thumb_active else R.color.all_apps_fast_scroll_thumb)
        canvas.drawRoundRect((width - thumbWidth * 2).toFloat(), top.toFloat(), (width - thumbWidth).toFloat(),
            (top + thumbHeight).toFloat(), thumbWidth / 2f, thumbWidth / 2f, thumbPaint)
    }

    private companion object {
        /** The section under the finger is highlighted once the finger stays on it this long. */
        const val COMMIT_DELAY_MS = 200L
    }
}
