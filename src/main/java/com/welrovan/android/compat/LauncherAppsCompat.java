package com.welrovan.android.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * One LauncherApps per process. Its callbacks are forwarded to an interface, so that a class that
 * already extends another (the model is a BroadcastReceiver) can hear them.
 */
public final class LauncherAppsCompat {
    private static LauncherAppsCompat sInstance;
    private static final Object sInstanceLock = new Object();

    private final LauncherApps mLauncherApps;
    private final Context mContext;

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        mContext = context;
    }

    public static LauncherAppsCompat getInstance(Context context) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new LauncherAppsCompat(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /** The launcher activities of the package for the user. */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return mLauncherApps.getActivityList(packageName, user);
    }

    /** The activities that make a shortcut, of the key's package or (null key) of every package. */
    public List<ShortcutConfigActivityInfo> getCustomShortcutActivityList(velbelio.BadgeHost packageUser) {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        if (packageUser != null) {
            intent.setPackage(packageUser.mPackageName);
        }
        UserHandle user = packageUser != null ? packageUser.mUser : android.os.Process.myUserHandle();
        PackageManager pm = mContext.getPackageManager();
        List<ShortcutConfigActivityInfo> result = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            result.add(new ShortcutConfigActivityInfo(info.activityInfo, pm, user));
        }
        return result;
    }

    public void addOnAppsChangedCallback(final OnAppsChangedCallbackCompat callback) {
        mLauncherApps.registerCallback(new LauncherApps.Callback() {
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                callback.onAppsChanged(new String[]{packageName}, user);
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                callback.onAppsChanged(new String[]{packageName}, user);
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
                callback.onAppsChanged(new String[]{packageName}, user);
            }

            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
                callback.onAppsChanged(packageNames, user);
            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
                callback.onAppsChanged(packageNames, user);
            }
        });
    }

    /**
     * Told when apps of the given packages are added, removed, changed, or become (un)available.
     */
    public interface OnAppsChangedCallbackCompat {
        void onAppsChanged(String[] packageNames, UserHandle user);
    }
}
