package com.welrovan.android;

import android.appwidget.AppWidgetHostView;

/** The sizes a placed widget is told it has: its cells on the home grid, in dp. */
public final class AppWidgetResizeFrame {
    private AppWidgetResizeFrame() {
    }

    public static void updateSizeRanges(AppWidgetHostView hostView, Launcher launcher, int spanX, int spanY) {
        velbelio.ItemInfo cells = new velbelio.ItemInfo();
        cells.spanX = spanX;
        cells.spanY = spanY;
        int[] size = launcher.workspace.estimateItemSize(cells, false);
        float density = launcher.getResources().getDisplayMetrics().density;
        int width = (int) (size[0] / density);
        int height = (int) (size[1] / density);
        hostView.updateAppWidgetSize(null, width, height, width, height);
    }
}
