package velbelio

import android.app.Activity
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.widget.SliderPanel

/**
 * Slides an activity away as Slidr does: passes the panel's state and progress to the config's
 * listener, and finishes the activity, with no transition, once it is slid off (unless the
 * listener keeps it).
 */
class PanelSlideHandler(private val activity: Activity, private val config: SlidrConfig) : SliderPanel.OnPanelSlideListener {
    override fun onStateChanged(state: Int) {
        config.listener?.onSlideStateChanged(state)
    }

    override fun onClosed() {
        if (config.listener?.onSlideClosed() == true) return
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    override fun onOpened() {
        config.listener?.onSlideOpened()
    }

    override fun onSlideChange(percent: Float) {
        config.listener?.onSlideChange(percent)
    }
}
