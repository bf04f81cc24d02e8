package com.welrovan.android.allapps

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.recyclerview.widget.RecyclerView

/**
 * The all-apps list (the launcher's appsView). It keeps the window insets, so the grid's bottom
 * padding clears the navigation bar.
 */
class AllAppsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    val insets = Rect()

    override fun onApplyWindowInsets(windowInsets: WindowInsets): WindowInsets {
        insets.set(windowInsets.systemWindowInsetLeft, windowInsets.systemWindowInsetTop,
            windowInsets.systemWindowInsetRight, windowInsets.systemWindowInsetBottom)
        return super.onApplyWindowInsets(windowInsets)
    }
}
