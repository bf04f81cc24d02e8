package com.welrovan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import com.welrovan.android.compat.LauncherAppsCompat;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import velbelio.BgDataModel;
import velbelio.DatabaseHelper;
import velbelio.LauncherAppState;

/**
 * Loads the installed apps into its BgDataModel and hands them to the attached Launcher. It
 * reloads when apps change (LauncherApps) and on the broadcasts LauncherAppState registers it for.
 */
public final class LauncherModel extends BroadcastReceiver implements LauncherAppsCompat.OnAppsChangedCallbackCompat {
    public final BgDataModel bgDataModel;
    private WeakReference<Launcher> mLauncher;
    private boolean mAllAppsLoaded;
    private boolean mWorkspaceLoaded;

    public LauncherModel(LauncherAppState app, DatabaseHelper dbHelper, BgDataModel bgDataModel) {
        this.bgDataModel = bgDataModel;
    }

    /**
     * The launcher the loaded apps go to; only the latest one is kept.
     */
    public void initialize(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
    }

    /**
     * Loads what resetLoadedState marked as stale, then binds the apps to the launcher if one is
     * attached. The workspace shows the apps, so either flag loads them.
     */
    public void reload() {
        if (!mAllAppsLoaded || !mWorkspaceLoaded) {
            loadAllApps();
            mAllAppsLoaded = true;
            mWorkspaceLoaded = true;
        }
        Launcher launcher = mLauncher == null ? null : mLauncher.get();
        if (launcher != null) {
            launcher.bindApps(bgDataModel.apps);
        }
    }

    public void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        if (resetAllAppsLoaded) {
            mAllAppsLoaded = false;
        }
        if (resetWorkspaceLoaded) {
            mWorkspaceLoaded = false;
        }
    }

    /**
     * The activities that answer the launcher intent, this app's own left out, sorted by label.
     */
    private void loadAllApps() {
        final Context context = LauncherAppState.appContext;
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        bgDataModel.apps.clear();
        for (ResolveInfo info : infos) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                bgDataModel.apps.add(info.activityInfo);
            }
        }
        Collections.sort(bgDataModel.apps, new Comparator<ActivityInfo>() {
            @Override
            public int compare(ActivityInfo a, ActivityInfo b) {
                return a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString());
            }
        });
    }

    @Override
    public void onAppsChanged(String[] packageNames, UserHandle user) {
        resetLoadedState(true, false);
        reload();
    }

    /**
     * Locale and profile changes reload everything; a new wallpaper changes no item.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
            return;
        }
        resetLoadedState(true, true);
        reload();
    }
}
