/*
 * Builds the list of widgets and custom-shortcut activities that fit the workspace grid, then
 * groups the items that pass the app filter by package in itemsByPackage and reports each touched
 * package to the result callback. loadWidgets gathers candidates and passes them to updateItems.
 * updateItems rebuilds the whole map when the map is empty, and otherwise refreshes only the
 * entries of one package. Any exception thrown while loading is logged, and loadWidgets then
 * returns whatever it had collected up to that point.
 */
package velbelio;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.welrovan.android.CellLayout;
import com.welrovan.android.Launcher;
import com.welrovan.android.LauncherAppWidgetProviderInfo;
import com.welrovan.android.compat.AppWidgetManagerCompat;
import com.welrovan.android.compat.LauncherAppsCompat;
import com.welrovan.android.compat.ShortcutConfigActivityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class WidgetPickerLoader {
    private final DatabaseHelper resultCallback;
    private final AppFilter itemFilter;

    /**
     * Shared state between loads: after a first full load, later calls update it one package at a
     * time instead of clearing it.
     */
    public final MultiValueMap<PackageKey, PickerItem> itemsByPackage = new MultiValueMap<>();

    public WidgetPickerLoader(DatabaseHelper resultCallback, AppFilter appFilter)
    {
        this.resultCallback = resultCallback;
        this.itemFilter = appFilter;
    }

    /**
     * Returns every fitting item whether or not it passed the app filter; the filter applies only
     * to what goes into itemsByPackage.
     */
    public final ArrayList<PickerItem> loadWidgets(Context context, BadgeHost packageUserKey) {
        ArrayList<PickerItem> widgets = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();

            DeviceProfile2 dp = LauncherAppState.getInstance().iconCache;

            CellLayout layout = Launcher.getLauncher(context).getCellLayout(-100L, 0L);

            AppWidgetManagerCompat widgetManager = AppWidgetManagerCompat.getInstance(context);
            for (AppWidgetProviderInfo info : widgetManager.getAllProviders()) {
                PickerItem item = new PickerItem(
                        LauncherAppWidgetProviderInfo.fromProviderInfo(info), packageManager, dp);
                // An item must fit within all columns and within one row less than the grid has.
                // On a 5 by 5 grid, spans of 5 by 4 are accepted, while a spanY of 5 is rejected
                // because 5 > 4.
                if (item.spanX <= layout.getCountX() && item.spanY <= layout.getCountY() - 1) {
                    widgets.add(item);
                }
            }

            LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
            for (ShortcutConfigActivityInfo info
                    : launcherApps.getCustomShortcutActivityList(packageUserKey)) {
                PickerItem item = new PickerItem(info);
                if (item.spanX <= layout.getCountX() && item.spanY <= layout.getCountY() - 1) {
                    widgets.add(item);
                }
            }

            // An empty map forces a full rebuild by passing null, even if a package key was given.
            updateItems(widgets, context, itemsByPackage.isEmpty() ? null : packageUserKey);
        } catch (Exception e) {
            // If an exception is thrown before updateItems runs, itemsByPackage and the callback
            // are left untouched.
            Logger2.error(e);
        }
        return widgets;
    }

    /**
     * With pkgUser null, the map is cleared and refilled from items. Otherwise only items of
     * pkgUser's package are added, and that package's old entries for the same user are removed
     * first.
     */
    private void updateItems(ArrayList<PickerItem> items, Context context, BadgeHost pkgUser) {
        HashMap<String, PackageKey> widgetsByKey = new HashMap<>();
        if (pkgUser != null) {
            // Partial update: drop the stale entries of the changed package only.
            PackageKey pushDel = null;
            for (PackageKey key : itemsByPackage.keySet()) {
                if (key.packageName.equals(pkgUser.mPackageName)) {
                    pushDel = key;
                    break;
                }
            }

            // The existing key is placed in widgetsByKey so that new items are added under the
            // same key object and the callback is told about it even if no item is re-added.
            if (pushDel != null) {
                widgetsByKey.put(pushDel.packageName, pushDel);
                Iterator<PickerItem> iter = itemsByPackage.get(pushDel).iterator();
                while (iter.hasNext()) {
                    PickerItem item = iter.next();
                    if (item.componentName.getPackageName().equals(pkgUser.mPackageName)
                            && item.user.equals(pkgUser.mUser)) {
                        iter.remove();
                    }
                }
            }
        } else {
            itemsByPackage.clear();
        }

        LauncherAppState.getInstance();
        UserHandle myUser = android.os.Process.myUserHandle();
        // In partial mode this still walks every loaded item, but the package check below drops
        // those of other packages.
        for (PickerItem item : items) {
            if (item.widgetInfo != null) {
                int activitySpanX = Math.min(item.widgetInfo.spanX, item.widgetInfo.minSpanX);
                int activitySpanY = Math.min(item.widgetInfo.spanY,
                        item.widgetInfo.minSpanY);
            }

            if (itemFilter.shouldShowApp(item.componentName, context)) {
                String pkgName = item.componentName.getPackageName();
                if (pkgUser == null || pkgUser.mPackageName.equals(pkgName)) {
                    // Add the package to the package list.
                    PackageKey pkgUserKey = widgetsByKey.get(pkgName);
                    // The first item seen for a package sets the key's user. Later items overwrite
                    // the user only when the key's current user is not this process's user.
                    if (pkgUserKey == null) {
                        pkgUserKey = new PackageKey(pkgName);
                        pkgUserKey.user = item.user;
                        widgetsByKey.put(pkgName, pkgUserKey);
                    } else if (!myUser.equals(pkgUserKey.user)) {
                        pkgUserKey.user = item.user;
                    }
                    itemsByPackage.addToList(pkgUserKey, item);
                }
            }
        }

        // Each package touched in this pass, whether it was created or reused, is passed to
        // updatePackage once.
        for (PackageKey pkgKey : widgetsByKey.values()) {
            resultCallback.updatePackage(pkgKey, true);
        }
    }
}
