/*
 * Defines the shortcut operations the launcher calls and hands out one shared source per process
 * through getInstance. The convenience methods queryShortcutsForPackage and getAllShortcuts
 * forward to queryShortcuts with fixed flags. getAllShortcuts passes a null package, activity and
 * id list so the subclass returns everything for the user. Two static helpers classify ItemInfo
 * objects by disabled state, item type and editability.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;

import com.welrovan.android.EditableItemInfo;

import java.util.List;

public abstract class ShortcutDataSource {
    public abstract boolean isPinningSupported();

    public abstract boolean isShortcutsEnabled();

    public final List<ShortcutItem> queryShortcutsForPackage(String packageName, List<String> ids, UserHandle user) {
        // Flag 2 and the null activity go to the subclass unchanged, and the subclass decides
        // which bits it honours.
        return queryShortcuts(2, packageName, null /* activity */, ids, user);
    }

    public abstract List<ShortcutItem> queryShortcutsForActivity(ComponentName componentName, List<String> ids, UserHandle user);

    public abstract List<ShortcutItem> queryShortcutsByIds(String packageName, List<String> ids, UserHandle user);

    /**
     * Gets all shortcuts for the given user.
     */
    public final List<ShortcutItem> getAllShortcuts(UserHandle userHandle) {
        return queryShortcuts(11, null, null, null, userHandle);
    }

    protected abstract List<ShortcutItem> queryShortcuts(int flag, String packageName, ComponentName component, List<String> ids, UserHandle user);

    public abstract void startShortcut(String packageName, String id, Rect sourceBounds, Bundle startActivityOptions, UserHandle user);

    public abstract void registerListener(ShortcutKey key);

    public abstract void unregisterListener(ShortcutKey key);

    /**
     * Returns the icon drawable for the given deep shortcut.
     */
    public abstract Drawable getShortcutIcon(ShortcutItem item, int iconSize);

    protected abstract List<String> getShortcutIds(List<ShortcutItem> list);

    private static ShortcutDataSource sInstance;
    private static final Object sInstanceLock = new Object();

    public static ShortcutDataSource getInstance(Context context) {
        // The lock makes the null check and the assignment one step, so concurrent first calls
        // create a single instance.
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                // The legacy source is chosen only when ShortcutInfo support is available and the
                // shortcuts setting is off; the application context is stored so the singleton
                // holds no activity.
                if (LauncherUtils.SHORTCUT_INFO_AVAILABLE && !LauncherUtils.getSettings(context).isShortcutsEnabled()) {
                    sInstance = new LegacyShortcutDataSource(context.getApplicationContext());
                } else {
                    sInstance = new LauncherAppsShortcutSource(context.getApplicationContext());
                }
            }
            return sInstance;
        }
    }

    public static boolean isDesktopItem(ItemInfo info) {
        return info.itemType == 0
                && !info.isDisabled();
    }

    public static boolean isEditableItem(ItemInfo info) {
        return !info.isDisabled()
                && info instanceof EditableItemInfo;
    }
}
