/*
 * Holds a resolved shortcut-creating activity together with the package manager and user it was
 * found with. It reads the component, label and icon from that package manager when they are asked
 * for.
 */
package com.welrovan.android.compat;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import velbelio.DatabaseHelper;

/** An activity that makes a shortcut for the home screen (it answers ACTION_CREATE_SHORTCUT). */
public final class ShortcutConfigActivityInfo {
    private final ActivityInfo mInfo;
    private final PackageManager mPm;
    private final UserHandle mUser;

    public ShortcutConfigActivityInfo(ActivityInfo info, PackageManager pm, UserHandle user) {
        mInfo = info;
        mPm = pm;
        mUser = user;
    }

    /**
     * Builds a new ComponentName on each call from the activity's package and class name.
     */
    public ComponentName getComponent() {
        return new ComponentName(mInfo.packageName, mInfo.name);
    }

    public UserHandle getUser() {
        return mUser;
    }

    /**
     * The label and the icon are loaded anew on every call rather than stored.
     */
    public CharSequence getLabel() {
        return mInfo.loadLabel(mPm);
    }

    public Drawable getFullResIcon(DatabaseHelper cache) {
        return mInfo.loadIcon(mPm);
    }
}
