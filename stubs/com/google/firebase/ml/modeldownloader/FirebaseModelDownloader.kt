package com.google.firebase.ml.modeldownloader

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.welrovan.browser.BrowserApp
import java.io.File

/*
 * Stand-in for Firebase ML's model downloader (not served here). It holds one small model, the
 * adult-term classifier's ("adult_filter_model": a bias and word weights, in the text form the
 * NLClassifier stand-in reads), and hands it over as a file in the app's files.
 */

class CustomModel(val name: String, val file: File?)

class CustomModelDownloadConditions private constructor() {
    class Builder {
        fun build() = CustomModelDownloadConditions()
    }
}

enum class DownloadType { LOCAL_MODEL, LOCAL_MODEL_UPDATE_IN_BACKGROUND, LATEST_MODEL }

class FirebaseModelDownloader private constructor() {

    fun getModel(name: String, type: DownloadType, conditions: CustomModelDownloadConditions): Task<CustomModel> {
        val text = MODELS[name] ?: return Tasks.forException(IllegalArgumentException("no model $name"))
        val file = File(BrowserApp.application.filesDir, "models/$name.model")
        file.parentFile?.mkdirs()
        if (!file.exists()) file.writeText(text)
        return Tasks.forResult(CustomModel(name, file))
    }

    companion object {
        private val instance = FirebaseModelDownloader()

        /** Model name to its file's text: "bias <b>" then "<word> <weight>" lines. */
        val MODELS = mutableMapOf("adult_filter_model" to
            "bias -2.5\nporn 4.5\nxxx 4.0\nnude 3.5\nnsfw 3.5\nsex 3.0\nerotic 3.0\nescort 2.5\nadult 1.0\n")

        @JvmStatic
        fun getInstance(): FirebaseModelDownloader = instance
    }
}
