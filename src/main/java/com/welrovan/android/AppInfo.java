package com.welrovan.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import velbelio.ItemInfo;

/**
 * An installed app's launcher activity. Flag 1: the app was installed by the user (not a system
 * app); 2: an updated system app.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public int flags;

    public AppInfo(ActivityInfo info, PackageManager pm) {
        itemType = 0;
        componentName = new ComponentName(info.packageName, info.name);
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        title = info.loadLabel(pm);
        flags = appFlags(info.applicationInfo);
    }

    public AppInfo(AppInfo info) {
        itemType = info.itemType;
        componentName = info.componentName;
        intent = new Intent(info.intent);
        title = info.title;
        flags = info.flags;
        user = info.user;
    }

    static int appFlags(ApplicationInfo info) {
        if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return 1;
        }
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? 2 : 0;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
