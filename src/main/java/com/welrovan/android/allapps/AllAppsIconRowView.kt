/*
 * Builds one horizontal, vertically centred row from an icon view followed by a label view.
 * applyFromAppInfo binds the row to an app through its tag, description and icon, while the caller
 * sets the label's text and colour separately.
 */
package com.welrovan.android.allapps

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welrovan.android.AppInfo

/**
 * An app as one row of the vertical all-apps layout: its icon, then its label; the tag is the app.
 */
class AllAppsIconRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(label)
    }

    /**
     * The icon is looked up by the app's component. A component the package manager cannot find
     * falls back to the default activity icon, and a null component leaves the icon empty.
     */
    fun applyFromAppInfo(info: AppInfo) {
        tag = info
        contentDescription = info.title
        icon.setImageDrawable(info.componentName?.let {
            try {
                context.packageManager.getActivityIcon(it)
            } catch (e: PackageManager.NameNotFoundException) {
                context.packageManager.defaultActivityIcon
            }
        })
    }

    fun setText(text: CharSequence?) {
        label.text = text
    }

    fun setTextColor(color: Int) {
        label.setTextColor(color)
    }
}
