/*
 * Stores the font scale and the density when it is built. On each broadcast it compares them with
 * the current configuration, and on any change it stores the new pair and refreshes the launcher.
 */
package com.welrovan.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import velbelio.LauncherAppState;

/**
 * Refreshes the launcher when the font scale or the screen density changes, since both change the
 * size of everything it shows.
 */
public final class ConfigMonitor extends BroadcastReceiver {
    public final Context mContext;
    private float mFontScale;
    private int mDensity;

    public ConfigMonitor(Context context) {
        mContext = context;
        Configuration config = context.getResources().getConfiguration();
        mFontScale = config.fontScale;
        mDensity = config.densityDpi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Configuration config = context.getResources().getConfiguration();
        // A broadcast that changes neither value does nothing.
        if (mFontScale != config.fontScale || mDensity != config.densityDpi) {
            mFontScale = config.fontScale;
            mDensity = config.densityDpi;
            LauncherAppState app = LauncherAppState.getInstance();
            // The flag passes whether the launcher is set at the moment of the refresh.
            app.refreshLauncher(app.launcher != null);
        }
    }
}
