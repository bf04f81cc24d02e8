/*
 * Runs the rating dialog's screen changes from the queued actions. Each action is first stored as
 * the fragment's current action, which decides what the next button does on its following click.
 * For the three transition actions it calls the fragment's matching show method to set the title
 * and button text. It then slides the outgoing layout out and hides it, and slides the incoming
 * layout in and shows it. Any other action only updates the current action.
 */
package velbelio

import android.view.View
import androidx.lifecycle.Observer
import com.welrovan.android.R
import velbelio.InAppActionDispatcher.InAppAction

internal class FeedbackStateObserver(private val fragment: RatingDialogFragment) :
    Observer<InAppAction> {
    override fun onChanged(action: InAppAction) {
        fragment.currentAction = action
        when (action) {
            InAppAction.ACTION_FEEDBACK_SUBMISSION -> {
                fragment.showThankYouScreen()
                // The outgoing layout is set GONE as soon as its slide-out starts. The incoming
                // layout uses the slide-in animation, which the fragment gives a 200 ms start
                // offset.
                fragment.requireView().findViewById<View>(R.id.feedback_layout)
                    .startAnimation(fragment.slideOutAnimation)
                fragment.requireView().findViewById<View>(R.id.feedback_layout).visibility = View.GONE
                fragment.requireView().findViewById<View>(R.id.thankyou_layout)
                    .startAnimation(fragment.slideInAnimation)
                fragment.requireView().findViewById<View>(R.id.thankyou_layout).visibility =
                    View.VISIBLE
            }

            // From the rating screen, a low rating leads here to the feedback screen and a high
            // one leads to the Play Store screen below.
            InAppAction.ACTION_RATING_SUBMISSION -> {
                fragment.showFeedbackScreen()
                fragment.requireView().findViewById<View>(R.id.rating_layout)
                    .startAnimation(fragment.slideOutAnimation)
                fragment.requireView().findViewById<View>(R.id.rating_layout).visibility =
                    View.GONE
                fragment.requireView().findViewById<View>(R.id.feedback_layout)
                    .startAnimation(fragment.slideInAnimation)
                fragment.requireView().findViewById<View>(R.id.feedback_layout).visibility =
                    View.VISIBLE
            }

            InAppAction.ACTION_RATE_ON_PLAY_STORE -> {
                fragment.showPlayStoreScreen()
                fragment.requireView().findViewById<View>(R.id.rating_layout)
                    .startAnimation(fragment.slideOutAnimation)
                fragment.requireView().findViewById<View>(R.id.rating_layout).visibility =
                    View.GONE
                fragment.requireView().findViewById<View>(R.id.feedback_play_store_layout)
                    .startAnimation(fragment.slideInAnimation)
                fragment.requireView().findViewById<View>(R.id.feedback_play_store_layout).visibility = View.VISIBLE
            }

            else -> {}
        }
    }
}
