// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.nativeads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The layout a native ad is shown in; it holds the ad's views and adds nothing of its own. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
