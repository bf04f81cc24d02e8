package velbelio

import com.r0adkll.slidr.model.SlidrListener

/**
 * Slidr's listener told only how far the screen has slid (0 in place, 1 gone); a closed slide
 * lets the activity finish.
 */
interface SlideListener : SlidrListener {
    fun onSlide(percent: Float)

    override fun onSlideChange(percent: Float) = onSlide(percent)

    override fun onSlideStateChanged(state: Int) {}

    override fun onSlideOpened() {}

    override fun onSlideClosed(): Boolean = false
}
