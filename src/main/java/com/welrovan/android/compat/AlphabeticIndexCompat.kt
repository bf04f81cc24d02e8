package com.welrovan.android.compat

import android.content.Context
import android.icu.text.AlphabeticIndex
import java.util.Locale

/**
 * Gives an app title the name of its all-apps section: the index letter of the user's locale
 * (English letters always included), "#" for titles that start with a digit, "…" for the rest.
 */
class AlphabeticIndexCompat(context: Context) {

    private val index = AlphabeticIndex<Any>(context.resources.configuration.locales[0])
        .addLabels(Locale.ENGLISH).buildImmutableIndex()

    fun computeSectionName(title: CharSequence?): String {
        val s = title?.toString()?.trim() ?: ""
        if (s.isEmpty()) return ""
        val bucket = index.getBucket(index.getBucketIndex(s))
        if (bucket.labelType == AlphabeticIndex.Bucket.LabelType.NORMAL) return bucket.label
        return if (Character.isDigit(s.codePointAt(0))) "#" else "\u2026"
    }
}
