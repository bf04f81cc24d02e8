package org.tensorflow.lite.support.label

/** Stand-in for TFLite support's Category: a label and its score. */
class Category(val label: String, val score: Float)
