/*
 * Null-tolerant text helpers; JvmStatic lets Java call each one as a static method, and most of
 * them accept a null argument.
 */
package velbelio

import android.text.TextUtils

/**
 * Null-safe text helpers.
 */
object StringUtils {
    @JvmStatic fun equals(a: CharSequence?, b: CharSequence?): Boolean = TextUtils.equals(a, b)

    /**
     * False when either side is null, so a null part never counts as contained, even in a null
     * text.
     */
    @JvmStatic fun containsText(text: CharSequence?, part: CharSequence?): Boolean =
            text != null && part != null && text.contains(part)

    @JvmStatic fun split(text: String, separator: String): List<String> = text.split(separator)

    @JvmStatic fun capitalize(word: String): String = word.replaceFirstChar { it.titlecase() }

    @JvmStatic fun trim(text: CharSequence?): CharSequence = text?.trim() ?: ""

    /** At most maxLength characters of text. */
    @JvmStatic fun truncate(text: String?, maxLength: Int): String? =
            if (text != null && text.length > maxLength) text.substring(0, maxLength) else text
}
