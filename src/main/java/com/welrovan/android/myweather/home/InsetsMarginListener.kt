/*
 * Turns window insets into margins on the container so its content clears the system bars.
 */
package com.welrovan.android.myweather.home

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

/** A listener to set extra margins using given insets. */
private class InsetsMarginListener(val container: ViewGroup) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // A margin is written only for a positive inset, so a zero inset keeps the layout's
        // existing margin.
        if (insets.systemWindowInsetBottom > 0) {
            val params = container.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = insets.systemWindowInsetBottom
            container.layoutParams = params
        }

        if (insets.stableInsetTop > 0) {
            val params = container.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = insets.stableInsetTop
            container.layoutParams = params
        }
        // The system window insets are returned consumed, so later listeners do not apply them
        // again.
        return insets.consumeSystemWindowInsets()
    }

}
