package org.tensorflow.lite.task.text.nlclassifier

import org.tensorflow.lite.support.label.Category
import java.io.File

/**
 * Stand-in for TFLite Task's text classifier (not served here). It reads the text model the
 * downloader stand-in writes (a bias and word weights) and scores a text as a logistic regression
 * over its words: categories "0" (clean) and "1" (flagged), their scores summing to 1.
 */
class NLClassifier private constructor(private val bias: Double, private val weights: Map<String, Double>) {

    fun classify(text: String): List<Category> {
        val z = bias + text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).sumOf { weights[it] ?: 0.0 }
        val flagged = (1 / (1 + Math.exp(-z))).toFloat()
        return listOf(Category("0", 1 - flagged), Category("1", flagged))
    }

    companion object {
        @JvmStatic
        fun createFromFile(file: File): NLClassifier {
            val lines = file.readLines().map { it.trim().split(" ") }.filter { it.size == 2 }
            val bias = lines.firstOrNull { it[0] == "bias" }?.get(1)?.toDouble()
                ?: throw IllegalArgumentException("not a text classifier model: $file")
            return NLClassifier(bias, lines.filter { it[0] != "bias" }.associate { it[0] to it[1].toDouble() })
        }
    }
}
