package velbelio;

/**
 * Sums other badges' entry counts into unreadCount, bounded through LauncherUtils.clamp to 0 and
 * 999. getCount reports 0 instead of the base total.
 */
public final class CountingBadge extends NotificationBadge {

    public int unreadCount;

    public CountingBadge() {
        super(null);
    }

    public final void addUnread(NotificationBadge badge) {
        if (badge != null) {
            // Adds the number of entries, not their counts. For example, badges with 3 and 4
            // entries give an unreadCount of 7.
            this.unreadCount += badge.entries.size();
            this.unreadCount = LauncherUtils.clamp(this.unreadCount, 0, 999);
        }
    }

    public final boolean hasUnread() {
        return this.unreadCount > 0;
    }

    @Override
    public final int getCount() {
        return 0;
    }
}
