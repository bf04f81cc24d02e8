/*
 * Turns slide progress into the percent remaining and posts it, so a slide fraction of 0.25 posts
 * 75.
 */
package com.welrovan.android

import org.greenrobot.eventbus.EventBus
import velbelio.FloatHolder
import velbelio.SlideListener

class SlideProgressListener : SlideListener {

    override fun onSlide(percent: Float) {
        EventBus.getDefault().post(FloatHolder(100 - percent * 100))
    }
}
