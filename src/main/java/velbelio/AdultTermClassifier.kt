package velbelio

import org.tensorflow.lite.support.label.Category
import org.tensorflow.lite.task.text.nlclassifier.NLClassifier

/** Class that wraps classification model, and makes prediction on user input.  */
class AdultTermClassifier {

    /** To be provided externally.  */
    var classifier: NLClassifier? = null

    /** Expose the API for predicting. Guard against any exceptions that may occur  */
    fun classify(text: String): List<Category>? {
        // Returns null when no classifier is set or when classification throws.
        return try {
            classifier?.let {
                it.classify(text)
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TAG = "##AdultTermClassificationClient##"
        /**
         * SerpFilter compares the score of the second category against this value.
         */
        internal var threshold = 0.8
    }
}
