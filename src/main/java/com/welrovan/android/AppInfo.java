package com.welrovan.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import velbelio.ComponentUserKey;
import velbelio.ItemInfo;

/**
 * An installed app's launcher activity. Flag 1: the app was installed by the user (not a system
 * app); 2: an updated system app.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    /** Transient: web results parsed from JSON (GsonHelper) are AppInfos without one. */
    public transient Intent intent;
    public int flags;
    /** In the all-apps list: the adapter position the app was last bound at, and its section. */
    public int position = -1;
    public String sectionName;

    /** For the all-apps list's rows that ride as apps: web results, the recent-apps row. */
    protected AppInfo() {
    }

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

    public ComponentUserKey toComponentKey() {
        return new ComponentUserKey(componentName, user);
    }

    public void setSectionName(Context context, String sectionName) {
        this.sectionName = sectionName;
    }
}
