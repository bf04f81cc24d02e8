/*
 * Reacts to star changes on the dialog's rating bar, ignoring changes that the user did not make.
 */
package velbelio

import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.welrovan.android.R
import kotlin.math.ceil
import kotlin.math.roundToInt

internal class RatingChangeListener(private val fragment: RatingDialogFragment) :
    RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        if (fromUser) {
            // First rating enables the next button
            if (fragment.rating == 0) {
                // The first user rating, made while the stored rating is still 0, turns the next
                // button white on the gradient background. The colour lookup needs a context, so
                // it is skipped when there is no activity.
                fragment.activity?.let {
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.action_next)
                        .setTextColor(ContextCompat.getColor(it, R.color.white))
                }
                fragment.requireView().findViewById<AppCompatTextView>(R.id.action_next)
                    .setBackgroundResource(R.drawable.blue_gradient_corned_button)
            }
            // The bar is snapped up to a whole star with ceil, and the stored rating is the
            // rounded value: for 3.5 the bar shows 4 and rating becomes 4.
            ratingBar!!.rating = ceil(rating)
            fragment.rating = rating.roundToInt()
        }
    }
}
