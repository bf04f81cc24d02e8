package com.welrovan.android.myweather.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velbelio.TypefaceLoader

/**
 * Text view in Proxima Nova Bold, read once through TypefaceLoader.
 * A failed load gives null, which leaves the default typeface.
 */
class CustomTextViewProximaBold @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        typeface = TypefaceLoader.load(context, TypefaceLoader.TypefaceName.PROXIMA_NOVA_BOLD)
    }
}
