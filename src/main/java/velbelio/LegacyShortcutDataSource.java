/*
 * Wraps the system's LauncherApps service: queries turn each platform ShortcutInfo into a
 * ShortcutItem, and launching and icons go straight back to the service. Both public queries
 * funnel into queryShortcuts, differing only in their query flags and in whether an activity is
 * given. A refused or locked query is logged and returns an empty list instead of throwing.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link ShortcutDataSource} over the platform's shortcuts (LauncherApps, 7.1 and later): the
 * dynamic, pinned and manifest shortcuts the system keeps, as the query flags ask.
 */
public final class LegacyShortcutDataSource extends ShortcutDataSource {
    private final LauncherApps launcherApps;

    public LegacyShortcutDataSource(Context context) {
        launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /** Only the default launcher may read and pin the platform's shortcuts. */
    @Override
    public boolean isPinningSupported() {
        // Same check as isShortcutsEnabled, so the two always agree.
        return launcherApps.hasShortcutHostPermission();
    }

    @Override
    public boolean isShortcutsEnabled() {
        return launcherApps.hasShortcutHostPermission();
    }

    @Override
    public List<ShortcutItem> queryShortcutsForActivity(ComponentName componentName, List<String> ids, UserHandle user) {
        // The package comes from componentName, so a null component throws here; the activity then
        // narrows the query.
        return queryShortcuts(9, componentName.getPackageName(), componentName, ids, user);
    }

    @Override
    public List<ShortcutItem> queryShortcutsByIds(String packageName, List<String> ids, UserHandle user) {
        // No activity filter: any matching ids of packageName are returned.
        return queryShortcuts(11, packageName, null, ids, user);
    }

    @Override
    protected List<ShortcutItem> queryShortcuts(int flag, String packageName, ComponentName component, List<String> ids, UserHandle user) {
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setQueryFlags(flag);
        // Without a package, no package, activity or id filter is set, and the query covers all
        // packages for user under the flags alone.
        if (packageName != null) {
            query.setPackage(packageName).setActivity(component).setShortcutIds(ids);
        }
        List<ShortcutInfo> found;
        try {
            found = launcherApps.getShortcuts(query, user);
        } catch (SecurityException | IllegalStateException e) {
            // Not the default launcher, or the user is locked.
            Logger2.error(e);
            return Collections.emptyList();
        }
        List<ShortcutItem> items = new ArrayList<>();
        // A null result is treated like no shortcuts.
        if (found != null) {
            for (ShortcutInfo info : found) {
                items.add(new ShortcutItem(info));
            }
        }
        return items;
    }

    @Override
    public void startShortcut(String packageName, String id, Rect sourceBounds, Bundle startActivityOptions, UserHandle user) {
        launcherApps.startShortcut(packageName, id, sourceBounds, startActivityOptions, user);
    }

    /**
     * No change tracking: keys need no registration here.
     */
    @Override
    public void registerListener(ShortcutKey key) { }

    @Override
    public void unregisterListener(ShortcutKey key) { }

    @Override
    public Drawable getShortcutIcon(ShortcutItem item, int iconSize) {
        // Needs the platform ShortcutInfo that each ShortcutItem wraps, as built in
        // queryShortcuts.
        return launcherApps.getShortcutIconDrawable(item.shortcutInfo, iconSize);
    }

    @Override
    protected List<String> getShortcutIds(List<ShortcutItem> list) {
        // Ids keep the list's order; an empty list gives an empty result.
        List<String> ids = new ArrayList<>(list.size());
        for (ShortcutItem item : list) {
            ids.add(item.getId());
        }
        return ids;
    }
}
