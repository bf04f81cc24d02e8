package com.welrovan.android.webpush.model

/**
 * A web push message, read from the push's data (its keys are these names): what the notification
 * shows, where a tap goes, the buttons (widgetsJson, a JSON list of NotificationButton), the
 * targeting (miscParam) and the data the push server wants back with each event (postBackData).
 */
class NotificationMessage {
    var notificationId: String = ""
    var title: String = ""
    var message: String = ""
    var icon: String = ""
    var image: String = ""
    var redirectTo: String = ""
    var postBackData: String? = null
    var miscParam: String? = null
    var widgetsJson: String? = null
}
