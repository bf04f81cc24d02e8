package com.welrovan.android.customui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velbelio.ExtendedFontCache

/**
 * Text view in Open Sans Regular, read once through ExtendedFontCache.
 * A failed load gives null, which leaves the default typeface.
 */
class CustomTextViewOpenSansRegularFont @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        typeface = ExtendedFontCache.getTypeface(context, ExtendedFontCache.ExtendedFontKind.OPEN_SANS_REGULAR)
    }
}
