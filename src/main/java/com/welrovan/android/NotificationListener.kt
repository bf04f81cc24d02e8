package com.welrovan.android

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import velbelio.BadgeEntry
import velbelio.BadgeHost
import velbelio.LauncherAppState
import velbelio.NotificationBadge

/**
 * The launcher's notification listener (notification access, which the user grants in Android's
 * settings): it keeps a NotificationBadge per app and user from the notifications posted and
 * removed, and the running launcher's icons show them.
 */
class NotificationListener : NotificationListenerService() {

    override fun onListenerConnected() {
        badges.clear()
        activeNotifications?.forEach { add(it) }
        changed()
    }

    override fun onListenerDisconnected() {
        badges.clear()
        changed()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (add(sbn)) changed()
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        val host = BadgeHost(sbn.packageName, sbn.user)
        val badge = badges[host] ?: return
        if (!badge.removeEntry(entryOf(sbn))) return
        if (badge.entries.isEmpty()) badges.remove(host)
        changed()
    }

    companion object {
        private val badges = HashMap<BadgeHost, NotificationBadge>()

        /** The badge of the app's notifications, or null while it has none. */
        @JvmStatic
        fun getBadge(host: BadgeHost): NotificationBadge? = badges[host]

        private fun add(sbn: StatusBarNotification): Boolean {
            val host = BadgeHost(sbn.packageName, sbn.user)
            return badges.getOrPut(host) { NotificationBadge(host) }.addEntry(entryOf(sbn))
        }

        private fun entryOf(sbn: StatusBarNotification) = BadgeEntry(sbn.key, maxOf(1, sbn.notification.number))

        private fun changed() {
            LauncherAppState.sInstance?.launcher?.updateIconBadges()
        }
    }
}
