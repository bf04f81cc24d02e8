/*
 * Counts app launches per package in a repository, keeping an open count and a last-open time, and
 * reads back recently used package names. Recording is asynchronous: a lookup by package is
 * followed by an insert or an update. Reading blocks the caller on a latch until the repository
 * callback delivers its list.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.welrovan.android.App;
import com.welrovan.android.wallpaper.WallpaperActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class AppUsageStats {

    public static void recordAppLaunch(Intent intent) {
        String packageName = intent.getPackage();
        // The package comes from the intent's package, or else from its component; intents with
        // neither are ignored.
        if (TextUtils.isEmpty(packageName) && intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Launches of this app's own WallpaperActivity are not counted.
        if (TextUtils.equals(packageName, App.getContext().getPackageName())) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                String className = componentName.getClassName();
                if (TextUtils.equals(className, WallpaperActivity.class.getName())) {
                    return;
                }
            }
        }
        // An effectively final copy that the lambda can capture.
        String finalPackageName = packageName;
        RepositoryHolder.getRepository().findByPackageAsync(packageName, localApp -> {
             AppUsageStats.recordUsage(finalPackageName, localApp);
        });
    }

    private static void recordUsage(String packageName, LocalApp localApp) {
        // A first launch creates a record with count 1; later launches increment the count and
        // refresh the timestamp.
        if (localApp == null) {
            LocalApp newApp = new LocalApp();
            newApp.openCount = 1;
            newApp.packageName = packageName;
            newApp.timestamp = System.currentTimeMillis();
            RepositoryHolder.getRepository().insertAsync(newApp);
        } else {
            localApp.openCount += 1;
            localApp.timestamp = System.currentTimeMillis();
            RepositoryHolder.getRepository().updateAsync(localApp);
        }
    }

    public static List<String> getUsedPackages(int limit) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<String> result = new ArrayList<>();
        RepositoryHolder.getRepository().getRecentAppsAsync(limit, apps -> {
            collectPackageNames(countDownLatch, result, apps);
        });
        try {
            // Blocks the calling thread until the callback counts the latch down; an interrupt
            // ends the wait early and the list is returned as it stands, possibly empty.
            countDownLatch.await();
        } catch (InterruptedException e) {
        }
        return result;
    }

    private static void collectPackageNames(CountDownLatch countDownLatch, List result, List<LocalApp> apps) {
        // The latch is released in both branches, so a null list gives an empty result instead of
        // leaving the caller waiting.
        if (apps == null) {
            countDownLatch.countDown();
        } else {
            for (LocalApp localApp : apps) {
                result.add(localApp.packageName);
            }
            countDownLatch.countDown();
        }
    }

}
