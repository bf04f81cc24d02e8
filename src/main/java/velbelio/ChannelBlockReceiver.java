/*
 * Receives the system broadcast sent when a notification channel's block state changes, logs the
 * new state through PersistentNotificationManager, and for a blocked weather channel also runs its
 * re-engagement handling.
 */
package velbelio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ChannelBlockReceiver extends BroadcastReceiver {
    final PersistentNotificationManager manager;

    public ChannelBlockReceiver(PersistentNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String channelId = intent.getStringExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID);
        // A missing extra reads as not blocked; a missing channel id reaches logChannelBlockState,
        // which drops empty ids.
        boolean blockState = intent.getBooleanExtra(NotificationManager.EXTRA_BLOCKED_STATE, false);
        PersistentNotificationManager.reportChannelBlockState(channelId, blockState);
        if ("weather_reengagement_channel".equals(channelId) && blockState) {
            PersistentNotificationManager.handleWeatherChannelBlocked();
        }
    }
}
