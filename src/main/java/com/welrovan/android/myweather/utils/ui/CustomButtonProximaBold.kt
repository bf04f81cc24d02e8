package com.welrovan.android.myweather.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import velbelio.TypefaceLoader

/**
 * Button in Proxima Nova Bold, read once through TypefaceLoader.
 * A failed load gives null, which leaves the default typeface.
 */
class CustomButtonProximaBold @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    init {
        typeface = TypefaceLoader.load(context, TypefaceLoader.TypefaceName.PROXIMA_NOVA_BOLD)
    }
}
