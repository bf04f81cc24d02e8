/*
 * For one package, maps each launcher activity whose meta-data names a nonzero
 * android.app.shortcuts resource to that resource id. The map is filled once, in the constructor,
 * from a single PackageManager query.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher activities of one package that declare shortcuts: each one's component and the id of
 * its android.app.shortcuts resource.
 */
final class ProviderRegistry {
    static final String SHORTCUTS_META_DATA = "android.app.shortcuts";

    final Map<ComponentName, Integer> providerMap = new HashMap<>();

    ProviderRegistry(Context context, String packageName) {
        // Only the package's MAIN/LAUNCHER activities are queried, so shortcut resources declared
        // on other activities never reach the map.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcherIntent,
                PackageManager.GET_META_DATA)) {
            // Bundle.getInt gives 0 for a missing key, so the nonzero test skips activities
            // without the entry. A null metaData bundle is checked first.
            if (info.activityInfo.metaData != null && info.activityInfo.metaData.getInt(SHORTCUTS_META_DATA) != 0) {
                providerMap.put(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                        info.activityInfo.metaData.getInt(SHORTCUTS_META_DATA));
            }
        }
    }
}
