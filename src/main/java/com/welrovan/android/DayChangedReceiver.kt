/*
 * Abstract receiver that calls onDayChanged when a time tick, a time change or a time zone change
 * lands on a different date than the last one seen. Register it with getIntentFilter. The first
 * comparison is against the time the receiver was constructed.
 */
package com.welrovan.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class DayChangedReceiver : BroadcastReceiver() {


    private var lastDate : Date = Date()

    companion object {
        @JvmStatic
        fun getIntentFilter() : IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_TIME_TICK)
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
            return intentFilter
        }
    }

    abstract fun onDayChanged()

    private val dateFormat : SimpleDateFormat by lazy {
        SimpleDateFormat("yyMMdd", Locale.getDefault())
    }


    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val now = Date()
        if (action == Intent.ACTION_TIME_TICK || action == Intent.ACTION_TIME_CHANGED || action == Intent.ACTION_TIMEZONE_CHANGED) {
            // Comparing yyMMdd strings ignores the time of day, so only the first broadcast on a
            // new date fires; lastDate moves forward before the callback runs.
            if (dateFormat.format(now) != dateFormat.format(lastDate)) {
                lastDate = now;
                onDayChanged()
            }
        }
    }

}
