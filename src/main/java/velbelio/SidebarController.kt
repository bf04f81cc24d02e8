/*
 * Moves and fades the host content view as the sidebar is dragged, opened and closed. The
 * overlay's touch handling calls the listener methods here, which translate rootView and pass the
 * slide offset on to sidebarView. onStart and setEnabled switch between the closed and open bases,
 * and they notify listeners only when onStop has armed notifyPending first. ShowSidebarRunnable
 * attaches the overlay and sets ready, which open, closeIfOpen and refreshMetrics require.
 */
package velbelio

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.util.concurrent.atomic.AtomicBoolean

class SidebarController(
    context: Context,
    var rootView: View,
    var sidebarView: SidebarView
) : OverlayServiceListener {

    /**
     * Set by onStop and cleared by the next onStart or setEnabled, so listeners hear of a
     * visibility change only when a stop came first.
     */
    private val notifyPending: AtomicBoolean = AtomicBoolean(false)
    val ready: AtomicBoolean = AtomicBoolean(false)
    private val visible: AtomicBoolean = AtomicBoolean(false)
    val overlay: SidebarOverlay
    var currentIndex = -1
    /**
     * alphaBase, alphaFactor and offsetBase are the state setLevel drags from: 1, 2 and 0 when
     * closed; 0, 1 and widthPixels when open.
     */
    private var alphaBase = 1.0f
    private var alphaFactor = 2.0f
    val listeners = ArrayList<SidebarVisibilityListener>()
    /**
     * Read once from the default display; refreshMetrics refreshes only the overlay's metrics, not
     * this value.
     */
    var widthPixels: Int
    private var offsetBase = 0
    var timestamp = 0L
    var opened = false
    var startX = 0

    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        this.widthPixels = displayMetrics.widthPixels
        this.overlay = SidebarOverlay(context)
    }

    fun refreshMetrics() {
        if (isReady()) {
            overlay.refreshMetrics()
        }
    }

    override fun setLevel(level: Int) {
        // The offset is the base plus the drag, kept within 0 to widthPixels; with width 1080,
        // open (base 1080) and a drag of -300, it is 780.
        var offset = offsetBase + level
        if (offset < 0) {
            offset = 0
        } else if (offset > widthPixels) {
            offset = widthPixels
        }
        val animator = ViewAnimator.animate(rootView)
        animator.translationX(offset.toFloat())
        animator.onEnd(object : AnimatorEndCallback {
            override fun run() {
                sidebarView.onSlideOffset(offset.toFloat())
            }
        })
        animator.duration(0L)
        animator.start()
        // Fade the content as the sidebar is dragged
        val alphaCandidate = alphaBase - (level * alphaFactor / widthPixels)
        // With width 1080: closed and dragged 270 gives 1 - 270*2/1080 = 0.5; open and dragged
        // -270 gives 0 + 270/1080 = 0.25.
        val finalAlpha = when {
            alphaCandidate < 0.0f -> 0.0f
            alphaCandidate > 1.0f -> 1.0f
            else -> alphaCandidate
        }
        rootView.alpha = finalAlpha
    }

    override fun onStart() {
        val animator = ViewAnimator.animate(rootView)
        animator.translationX(0.0f)
        animator.onEnd(object : AnimatorEndCallback {
            override fun run() {
                sidebarView.onSlideOffset(0.0f)
            }
        })
        animator.alpha(1.0f)
        animator.start()
        alphaBase = 1.0f
        offsetBase = 0
        alphaFactor = 2.0f
        opened = false
        // When already hidden, an armed notification is dropped without calling listeners.
        if (!visible.get()) {
            notifyPending.set(false)
            return
        }
        visible.set(false)
        if (notifyPending.getAndSet(false)) {
            for (listener in listeners) {
                listener.onSidebarVisibilityChanged(false)
            }
        }
    }

    override fun onStop() {
        notifyPending.set(true)
    }

    override fun setEnabled(enabled: Boolean) {
        // Both branches move the content out by the full width and hide it; enabled animates
        // translation and alpha, while the other branch jumps there with zero duration.
        if (enabled) {
            val animator = ViewAnimator.animate(rootView)
            animator.translationX(widthPixels.toFloat())
            animator.onEnd(object : AnimatorEndCallback {
                override fun run() {
                    sidebarView.onSlideOffset(widthPixels.toFloat())
                }
            })
            animator.alpha(0.0f)
            animator.start()
        } else {
            val animator = ViewAnimator.animate(rootView)
            animator.translationX(widthPixels.toFloat())
            animator.onEnd(object : AnimatorEndCallback {
                override fun run() {
                    sidebarView.onSlideOffset(widthPixels.toFloat())
                }
            })
            animator.duration(0L)
            animator.start()
            rootView.alpha = 0.0f
        }
        alphaBase = 0.0f
        offsetBase = widthPixels
        alphaFactor = 1.0f
        if (visible.get()) {
            notifyPending.set(false)
            return
        }
        visible.set(true)
        if (notifyPending.getAndSet(false)) {
            for (listener in listeners) {
                listener.onSidebarVisibilityChanged(true)
            }
        }
    }

    /**
     * Only the sliding path calls onStop first, so only it reliably notifies listeners;
     * open(false) notifies only if a stop was already pending.
     */
    fun open(useSlide: Boolean) {
        if (!isReady()) {
            return
        }
        if (visible.get()) {
            return
        }
        if (useSlide) {
            onStop()
        }
        setEnabled(useSlide)
        overlay.openSidebar(useSlide)
        opened = true
    }

    /**
     * onStop before onStart arms the notification, so listeners hear the sidebar is hidden before
     * the overlay moves off-screen.
     */
    fun closeIfOpen() {
        if (!isReady()) return
        if (!visible.get()) return
        onStop()
        onStart()
        overlay.reset()
    }

    fun isVisible(): Boolean = visible.get()

    fun isReady(): Boolean = ready.get()

    /** The sidebar's notch on the home screen. */
    val thumbnailView: View get() = sidebarView.getThumbnailView()

    /**
     * Both layout params need rootView's window token; until one exists ready stays false, so the
     * open call below returns early.
     */
    class ShowSidebarRunnable(private val controller: SidebarController, private val show: Boolean) : Runnable {
        override fun run() {
            val token = controller.rootView.windowToken
            if (token != null) {
                controller.overlay.sidebarView = controller.sidebarView
                controller.overlay.hiddenLayoutParams.token = token
                controller.overlay.shownLayoutParams.token = token
                val container = controller.overlay.sidebar
                container.removeAllViews()

                val view = controller.sidebarView.getView()
                // A view that still has a parent cannot be added to another ViewGroup, so it is
                // detached first.
                val parent = view.parent
                if (parent is ViewGroup) {
                    parent.removeView(view)
                }
                container.addView(controller.sidebarView.getView())
                container.setTranslationX(controller.overlay.displayMetrics.widthPixels * -1.0f)

                try {
                    // A container that is already attached is removed before being added again, so
                    // a repeated run replaces the window rather than adding a second one.
                    if (controller.overlay.attached.getAndSet(true)) {
                        controller.overlay.windowManager.removeView(container)
                    }
                    controller.overlay.windowManager.addView(container, controller.overlay.hiddenLayoutParams)
                } catch (e: Exception) {
                    // The overlay could not be attached; leave the controller not ready.
                    controller.overlay.attached.set(false)
                    return
                }
                // Set only once the container has been attached.
                controller.ready.set(true)
            } else {
                IllegalStateException("getRootView().windowToken must not be null")
            }
            if (show) {
                controller.open(false)
            }
            controller.visible.set(show)
        }
    }

    class SlideOffsetCallback(private val controller: SidebarController, private val offset: Float) : AnimatorEndCallback {
        override fun run() {
            controller.sidebarView.onSlideOffset(this.offset)
        }
    }

    companion object
}
