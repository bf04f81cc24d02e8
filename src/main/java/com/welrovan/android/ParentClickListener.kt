package com.welrovan.android

import android.app.Activity
import android.view.View

/** A tap on the intro's background closes it. */
class ParentClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}
