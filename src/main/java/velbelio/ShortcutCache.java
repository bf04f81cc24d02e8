package velbelio;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shortcuts the launcher's apps declare in their manifests (the android.app.shortcuts
 * resource of their activities), read once: all of them, by package, and by package and id.
 */
public final class ShortcutCache {
    public final List<ShortcutItem> allShortcuts = new ArrayList<>();
    public final Map<String, List<ShortcutItem>> shortcutsByPackage = new HashMap<>();
    public final Map<String, Map<String, ShortcutItem>> shortcutsByPackageAndId = new HashMap<>();

    public ShortcutCache(Context context, LauncherApps launcherApps) {
        Set<String> packages = new LinkedHashSet<>();
        for (LauncherActivityInfo activity : launcherApps.getActivityList(null, Process.myUserHandle())) {
            packages.add(activity.getComponentName().getPackageName());
        }
        for (String packageName : packages) {
            WidgetProviderIndex index;
            try {
                index = new WidgetProviderIndex(context, packageName);
            } catch (Exception e) {
                // A package that went away or whose resources can't be read has no shortcuts.
                Logger2.error(e);
                continue;
            }
            if (index.widgets.isEmpty()) {
                continue;
            }
            Map<String, ShortcutItem> byId = new HashMap<>();
            for (ShortcutItem item : index.widgets) {
                byId.put(item.getId(), item);
            }
            allShortcuts.addAll(index.widgets);
            shortcutsByPackage.put(packageName, index.widgets);
            shortcutsByPackageAndId.put(packageName, byId);
        }
    }
}
