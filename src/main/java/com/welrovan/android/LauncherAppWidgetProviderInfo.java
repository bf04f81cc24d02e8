package com.welrovan.android;

import android.appwidget.AppWidgetProviderInfo;
import android.content.res.Resources;
import android.os.Parcel;

/**
 * A widget provider with the cells of the home grid it takes: a span of n cells is 70 × n − 30 dp,
 * so the provider's minimum size gives its span and its minimum resize size its least span.
 */
public final class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
        float density = Resources.getSystem().getDisplayMetrics().density;
        spanX = cells(minWidth, density);
        spanY = cells(minHeight, density);
        minSpanX = Math.min(spanX, cells(minResizeWidth > 0 ? minResizeWidth : minWidth, density));
        minSpanY = Math.min(spanY, cells(minResizeHeight > 0 ? minResizeHeight : minHeight, density));
    }

    private static int cells(int px, float density) {
        return Math.max(1, (int) Math.ceil((px / density + 30) / 70f));
    }

    public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        if (info instanceof LauncherAppWidgetProviderInfo) {
            return (LauncherAppWidgetProviderInfo) info;
        }
        Parcel p = Parcel.obtain();
        try {
            info.writeToParcel(p, 0);
            p.setDataPosition(0);
            return new LauncherAppWidgetProviderInfo(p);
        } finally {
            p.recycle();
        }
    }
}
