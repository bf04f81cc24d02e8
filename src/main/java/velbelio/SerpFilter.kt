/*
 * Decides whether a search keyword should be filtered, using a text classification model fetched
 * through Firebase ML and gated by the remote config flag enable_serp. When the flag is on, init
 * and every isSerpFiltered call queue ModelDownloadTask on a background executor, and its success
 * listener loads the model file into the one shared AdultTermClassifier. Until that load succeeds,
 * only the "**" check can flag a keyword. checkAndGetSerpRedirectionUrl turns a positive result
 * into the redirect URL held in remote config.
 */
package velbelio

import android.content.Context

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.ml.modeldownloader.CustomModel
import com.google.firebase.ml.modeldownloader.CustomModelDownloadConditions
import com.google.firebase.ml.modeldownloader.DownloadType
import com.google.firebase.ml.modeldownloader.FirebaseModelDownloader

import java.util.Locale

import org.tensorflow.lite.task.text.nlclassifier.NLClassifier

object SerpFilter {
    private val classifier: AdultTermClassifier = AdultTermClassifier()
    fun getClassifier(): AdultTermClassifier {
        return classifier
    }

    fun init(context: Context) {
        // With enable_serp off, no download is started and isSerpFiltered always answers false.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_serp")) {
            return
        }
        downloadModel()
    }

    /** Helper function to connect to Firebase ML and asynchronously download model file.  */
    private fun downloadModel() {
        BackgroundExecutor2.get().submit(ModelDownloadTask)
    }

    /**
     * Runs on the background executor; the download type asks for the locally stored model when
     * one exists, with newer versions fetched in the background.
     */
    internal object ModelDownloadTask : Runnable {
        override fun run() {
            val conditions = CustomModelDownloadConditions.Builder().build()
            val firebaseModelDownloader = FirebaseModelDownloader.getInstance()
            firebaseModelDownloader
                .getModel(
                    "adult_filter_model",
                    DownloadType.LOCAL_MODEL_UPDATE_IN_BACKGROUND,
                    conditions
                )
                .addOnSuccessListener { customModel: CustomModel? ->
                    if (customModel == null) {
                        return@addOnSuccessListener
                    }
                    val modelFile = customModel.file
                    if (modelFile != null) {
                        // A missing or empty file leaves whatever classifier is already loaded in
                        // place.
                        if (modelFile.length() > 0) {
                            val adultTermClassifier = classifier
                            try {
                                // Replaces the classifier held by the shared AdultTermClassifier,
                                // so later isSerpFiltered calls use the new model.
                                adultTermClassifier.classifier = NLClassifier.createFromFile(modelFile)
                            } catch (e: Throwable) {
                                StringBuilder()
                                    .append("Unable to load classification model with cause : ")
                                    .append(e.message)
                                    .toString()
                                e.printStackTrace()
                                // Cleared on failure so isSerpFiltered skips classification
                                // instead of calling a half-built model.
                                adultTermClassifier.classifier = null
                            }
                            Logger2.debug("serp filter created")
                        }
                    }
                }
                .addOnFailureListener { e: Exception ->
                    Logger2.error(
                        "Unable to download adult classification model"
                    )
                }
        }
    }

    fun isSerpFiltered(keyword: String): Boolean {
        if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_serp")) {
            return false
        }
        var res = false
        // Without a loaded model only the "**" check below can mark the keyword.
        if (getClassifier().classifier != null) {
            val text: String = keyword.lowercase(Locale.getDefault())

            // Make prediction.
            val predictionResults = getClassifier().classify(text)
            // Uses the score of the category at index 1 and requires it to be strictly above the
            // threshold, 0.8 unless changed; a score of 0.85 filters, 0.8 does not. A null result
            // from a failed classify counts as not filtered.
            res = predictionResults != null && predictionResults[1].score > AdultTermClassifier.threshold
        }
        // Queues another download task on every check, whether or not a model is already loaded.
        downloadModel()
        // A keyword containing "**" is filtered even when the model says otherwise or is absent.
        return res || keyword.contains("**")
    }

    fun checkAndGetSerpRedirectionUrl(keyword: String): String? {
        // Returns the remote config redirect URL only for filtered keywords, otherwise null.
        return if (isSerpFiltered(keyword)) {
            FirebaseRemoteConfig.getInstance().getString("serp_redirection_url")
        } else null
    }
}
