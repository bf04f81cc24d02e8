/*
 * A two-layer TransitionDrawable fades from transparent to the color resolved from the
 * selectedBackground theme attribute. The started flag makes a repeated start or reverse do
 * nothing until the opposite call runs, so a running fade is never restarted.
 */
package velbelio

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import androidx.core.content.ContextCompat
import com.welrovan.browser.R

class ColorTransitionDrawable(context: Context) : TransitionDrawable(
    arrayOf(
        ColorDrawable(ContextCompat.getColor(context, R.color.transparent)),
        ColorDrawable(context.getColorFromAttr(R.attr.selectedBackground)),
    )
) {

    /**
     * True after a start and false after a reverse; it is set even when the super call is skipped.
     */
    private var started = false

    override fun startTransition(durationMillis: Int) {
        if (!started)
            super.startTransition(durationMillis)
        started = true
    }

    override fun reverseTransition(duration: Int) {
        if (started)
            super.reverseTransition(duration)
        started = false
    }
}
