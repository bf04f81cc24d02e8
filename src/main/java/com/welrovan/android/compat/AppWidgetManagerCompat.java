/*
 * Wraps the platform AppWidgetManager to list the installed widget providers and the user profile
 * each provider belongs to.
 */
package com.welrovan.android.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.UserHandle;

import java.util.List;

/** The platform's widget manager for the launcher: the installed providers and their users. */
public final class AppWidgetManagerCompat {
    private final AppWidgetManager mAppWidgetManager;

    private AppWidgetManagerCompat(Context context) {
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    public static AppWidgetManagerCompat getInstance(Context context) {
        // Each call builds a new wrapper, always over the application context rather than the
        // caller's.
        return new AppWidgetManagerCompat(context.getApplicationContext());
    }

    public List<AppWidgetProviderInfo> getAllProviders() {
        return mAppWidgetManager.getInstalledProviders();
    }

    public UserHandle getUser(AppWidgetProviderInfo info) {
        return info.getProfile();
    }
}
