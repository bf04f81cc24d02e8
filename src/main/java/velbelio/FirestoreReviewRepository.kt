/*
 * Saves an in-app review to the Firestore collection "inAppReviews", with the review's unique id
 * as the document id, and reports the outcome through the caller's listeners.
 */
package velbelio

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.welrovan.android.inappreview.InAppReview

object FirestoreReviewRepository {


    private var firestore : FirebaseFirestore = Firebase.firestore

    @JvmStatic
    fun saveReview(
        inAppReview: InAppReview,
        onSuccessListener: OnSuccessListener<Void>,
        onFailureListener: OnFailureListener
    ){
        // set replaces any document with the same id, so saving again under one id overwrites the
        // earlier review.
        firestore.collection("inAppReviews").document(inAppReview.uniqueId).set(inAppReview).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener)
    }
}
