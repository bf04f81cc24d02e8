/*
 * Owns the window-manager overlay that holds the sidebar container, and turns touches and the back
 * key on it into open and close actions. The container uses hiddenLayoutParams while closed and
 * shownLayoutParams while open, and hidden tracks which one openSidebar or reset last applied.
 * overlayServiceListener and sidebarView must both be set before any touch, key or reset reaches
 * this class.
 */
package velbelio

import android.content.Context
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import java.util.concurrent.atomic.AtomicBoolean

class SidebarOverlay constructor(ctx: Context) {
    lateinit var sidebarView: SidebarView
    var windowManager: WindowManager
    var attached = AtomicBoolean(false)
    var displayMetrics = DisplayMetrics()
    private var hidden = true
    /**
     * Window type shared by both layout params.
     */
    private var layoutType = 1003
    private var touchStartX = 0.0f
    private var touchStartY = 0.0f
    private var currentX = 0.0f
    private var currentY = 0.0f
    private var dragX = 0.0f
    private var dragY = 0.0f
    /**
     * True only while the last move was more than 25 pixels to the left, which marks the gesture
     * as a close.
     */
    private var dragging = false
    lateinit var sidebar: FrameLayout
    private var mContext = ctx
    val hiddenLayoutParams: WindowManager.LayoutParams
    val shownLayoutParams: WindowManager.LayoutParams
    lateinit var overlayServiceListener: OverlayServiceListener
    val touchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    touchStartY = event.y
                }
                // A release after such a left drag closes the sidebar; a tap, short drag or
                // vertical drag snaps it back open. Each path calls onStop first so the listener's
                // next onStart or setEnabled reports the change.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        if (Math.abs(dragX) > 25.0f) {
                            if (dragX <= 0.0f) {
                                overlayServiceListener.onStop()
                                reset()
                                overlayServiceListener.onStart()
                            }
                        } else {
                            overlayServiceListener.onStop()
                            openAnimated()
                            overlayServiceListener.setEnabled(true)
                        }
                        dragging = false
                    } else {
                        overlayServiceListener.onStop()
                        openAnimated()
                        overlayServiceListener.setEnabled(true)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    currentX = event.x
                    currentY = event.y
                    dragX = currentX - touchStartX
                    dragY = currentY - touchStartY
                    // The sidebar follows the finger only leftwards, up to one display width: with
                    // width 1080, dragX -300 moves it to -300, while dragX 120 leaves it at 0.
                    var swipeDistance = dragX
                    if (swipeDistance > 0.0f) {
                        swipeDistance = 0.0f
                    } else if (swipeDistance < -displayMetrics.widthPixels) {
                        swipeDistance = -displayMetrics.widthPixels.toFloat()
                    }
                    var closing = false
                    // setLevel gets the unclamped dragX, so the content still follows a rightward
                    // drag that leaves the sidebar in place.
                    if (Math.abs(dragX) > Math.abs(dragY) || dragging) {
                        val animator = ViewAnimator.animate(sidebar)
                        animator.translationX(swipeDistance)
                        animator.duration(0L)
                        animator.start()
                        overlayServiceListener.setLevel(dragX.toInt())
                        closing = Math.abs(dragX) > 25.0f && dragX < 0.0f
                    }
                    dragging = closing
                }
            }
            return true
        }
    }

    init {
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        sidebar = object : FrameLayout(mContext) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is handled only while the sidebar is shown; otherwise the event goes
                    // through normal dispatch.
                    if (!hidden) {
                        reset()
                        overlayServiceListener.onStop()
                        overlayServiceListener.onStart()
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            }
        }
        sidebar.setOnTouchListener(touchListener)
        // The hidden params add not-touchable and not-focusable, so the off-screen window passes
        // touches through and gets no keys; the shown params drop both so gestures and back work.
        hiddenLayoutParams = WindowManager.LayoutParams(layoutType, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        shownLayoutParams = WindowManager.LayoutParams(layoutType, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, PixelFormat.TRANSLUCENT)
    }

    fun refreshMetrics() {
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    fun reset() {
        // Does nothing while the sidebar view is not attached to a window, and hidden then stays
        // unchanged.
        if (ViewCompat.isAttachedToWindow(sidebarView.getView())) {
            windowManager.updateViewLayout(sidebar, hiddenLayoutParams)
            val animator = ViewAnimator.animate(sidebar)
            animator.translationX(displayMetrics.widthPixels * -1.0f)
            animator.start()
            hidden = true
        }
    }

    private fun openAnimated() {
        openSidebar(true)
    }

    fun openSidebar(animated: Boolean) {
        // Skipped only when the sidebar is already shown at translation 0, so repeated calls do
        // not notify sidebarView again.
        if (sidebar.translationX != 0.0f || hidden) {
            if (animated) {
                val animator = ViewAnimator.animate(sidebar)
                animator.translationX(0.0f)
                animator.start()
            } else {
                sidebar.translationX = 0.0f
            }
            sidebarView.onSidebarOpened()
            windowManager.updateViewLayout(sidebar, shownLayoutParams)
            hidden = false
        }
    }

    companion object
}
