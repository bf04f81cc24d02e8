/*
 * Looks up the app's own version code from PackageManager on first use and keeps it for later
 * calls.
 */
package velbelio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

final class PackageVersionCache {
    private static final Logger logger = new Logger("PackageStateCache");
    private final Context context;
    private int versionCode = -1;

    /**
     * Synchronized so that concurrent first callers do not both query PackageManager, and so each
     * caller sees the stored value.
     */
    public final synchronized int getVersionCode() {
        // -1 means not yet loaded; a failed lookup leaves it at -1, so -1 is returned and the
        // lookup is retried on the next call.
        if (versionCode == -1) {
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                logger.warn("The current version of the app could not be retrieved");
            }
        }
        return versionCode;
    }

    PackageVersionCache(Context context) {
        this.context = context;
    }
}
