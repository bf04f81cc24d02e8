package com.welrovan.browser.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velbelio.FontCache

/**
 * Browser text view in Rubik Regular, read once through FontCache.
 * A failed load gives null, which leaves the default typeface.
 */
class CustomFontTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        typeface = FontCache.getTypeface(context, FontCache.FontKind.RUBIK_REGULAR)
    }
}
