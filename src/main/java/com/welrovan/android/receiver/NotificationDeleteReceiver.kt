package com.welrovan.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import velbelio.Analytics
import velbelio.AnalyticsEvent

/** A notification swiped away: logs the "event_name" its delete intent carries. */
class NotificationDeleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.getStringExtra("event_name")?.let { Analytics.log(AnalyticsEvent.create(it)) }
    }
}
