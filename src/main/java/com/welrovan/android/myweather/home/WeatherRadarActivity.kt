package com.welrovan.android.myweather.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The live radar screen's entry point, as the sidebar starts it (request 104; the screen answers
 * 105 when left). The screen itself is the radar area's (issue 11).
 */
class WeatherRadarActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WeatherRadarActivity::class.java))
        }

        @JvmStatic
        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, WeatherRadarActivity::class.java), 104)
        }
    }
}
