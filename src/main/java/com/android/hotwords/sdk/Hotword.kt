/*
 * Plain hotword record whose class @Keep protects from shrinking and renaming.
 */
package com.android.hotwords.sdk

import androidx.annotation.Keep

@Keep
class Hotword(
    val id: String,
    val td: String?,
    val keyword: String,
    val redirectUrl: String,
    val typeTag: String,
    val trackingUrls: ArrayList<String>
)
