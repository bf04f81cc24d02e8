/*
 * Answers shortcut queries from a ShortcutCache that is built on first use and then reused,
 * filtering its per-package lists by query flag, activity and id. The shortcuts setting is read
 * once in the constructor. When it is off, queries return empty lists, icons return null and
 * startShortcut does nothing. Launching looks the item up in the cache by package and id and
 * starts the intent that ShortcutItem builds. Listener registration is accepted and ignored.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link ShortcutDataSource} that serves shortcuts from a {@link ShortcutCache}.
 */
public final class LauncherAppsShortcutSource extends ShortcutDataSource {
    private final Context mContext;
    private final LauncherApps mLauncherApps;
    /**
     * Fixed for the life of this object, and ShortcutDataSource.getInstance keeps a single
     * instance, so a later settings change is not seen here.
     */
    private final boolean shortcutsEnabled;
    private ShortcutCache shortcutCache;

    public LauncherAppsShortcutSource(Context context) {
        mContext = context;
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        shortcutsEnabled = LauncherUtils.getSettings(mContext).isShortcutsEnabled();
    }

    @Override
    public final boolean isPinningSupported() {
        return true;
    }

    @Override
    public final boolean isShortcutsEnabled() {
        return this.shortcutsEnabled;
    }

    @Override
    public final List<ShortcutItem> queryShortcutsByIds(String packageName, List<String> ids, UserHandle user) {
        return queryShortcuts(11, packageName, null, ids, user);
    }

    @Override
    public final List<ShortcutItem> queryShortcutsForActivity(ComponentName component, List<String> ids, UserHandle user) {
        return queryShortcuts(9, component.getPackageName(), component, ids, user);
    }

    @Override
    public final void startShortcut(String packageName, String id, Rect sourceBounds, Bundle startActivityOptions, UserHandle user) {
        if (!shortcutsEnabled) {
            return;
        }
        // The package and id must already be in the cache, because both map lookups feed straight
        // into toLaunchIntent with no check for a missing entry.
        Intent intent = getShortcutCache().shortcutsByPackageAndId.get(packageName).get(id).toLaunchIntent(mContext);
        intent.setSourceBounds(sourceBounds);
        mContext.startActivity(intent);
    }

    @Override
    public final void registerListener(ShortcutKey key) { }

    @Override
    public final void unregisterListener(ShortcutKey key) { }

    @Override
    public final Drawable getShortcutIcon(ShortcutItem item, int density) {
        if (!shortcutsEnabled) {
            return null;
        }
        return item.icon;
    }

    @Override
    public final List<String> getShortcutIds(List<ShortcutItem> list) {
        if (!shortcutsEnabled) {
            return Collections.emptyList();
        }
        List<String> ids = new ArrayList<String>(list.size());
        for (ShortcutItem shortcutItem : list) {
            ids.add(shortcutItem.getId());
        }
        return ids;
    }

    @Override
    public final List<ShortcutItem> queryShortcuts(int query, String packageName, ComponentName activity, List<String> shortcutIds, UserHandle user) {
        if (!shortcutsEnabled) {
            return Collections.emptyList();
        }
        ShortcutCache cache = getShortcutCache();

        if (packageName == null) {
            // A null package means every shortcut, and the cache's own list is returned rather
            // than a copy.
            return cache.allShortcuts;
        }
        if (cache.shortcutsByPackage.containsKey(packageName)) {
            // The cache holds manifest shortcuts (query flag 8) only; activity and ids narrow them.
            List<ShortcutItem> matching = new ArrayList<ShortcutItem>();
            for (ShortcutItem item : cache.shortcutsByPackage.get(packageName)) {
                // Only bit 8 is tested, so flags 9 and 11 (9 & 8 = 8, 11 & 8 = 8) let items
                // through; a null activity or a null id list matches every item.
                if ((query & 8) != 0 && (activity == null || activity.equals(item.getActivity()))
                        && (shortcutIds == null || shortcutIds.contains(item.getId()))) {
                    matching.add(item);
                }
            }
            return matching;
        }
        return Collections.emptyList();
    }

    public final ShortcutCache getShortcutCache() {
        // The cache is created only here and is never replaced by this class.
        if (this.shortcutCache == null) {
            this.shortcutCache = new ShortcutCache(this.mContext, this.mLauncherApps);
        }
        return this.shortcutCache;
    }
}
