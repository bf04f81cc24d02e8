/*
 * Saves an in-app review on the Default dispatcher through FirestoreReviewRepository.saveReview
 * and logs the outcome to Analytics. On success it logs an event tagged with evt and the feedback
 * cut to 100 characters. On failure it logs an event carrying the exception message, or the
 * exception's toString when the message is null.
 */
package velbelio

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.welrovan.android.inappreview.InAppReview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitReviewSuspend(review: InAppReview, evt: String)  = withContext(Dispatchers.Default) {
    FirestoreReviewRepository.saveReview(review,
        object: OnSuccessListener<Void> {
            override fun onSuccess(result: Void?) {
                Analytics.log(AnalyticsEvent.create("negative_review_submitted")
                    .put("eventsrc",evt)
                    .put("strvalue",StringUtils.truncate(review.feedback, 100)))
            }
        },
        object: OnFailureListener {
            override fun onFailure(exception: Exception) {
                Analytics.log(AnalyticsEvent.createWithValue("in_app_review_submission_failure", exception.message?:exception.toString())
                    .put("eventsrc", evt)
                )
            }

        }
    )
}
