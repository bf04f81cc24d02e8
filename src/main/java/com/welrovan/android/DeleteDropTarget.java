package com.welrovan.android;

import android.view.View;

import velbelio.ItemInfo;

/**
 * Takes items off the home screen.
 */
public final class DeleteDropTarget {
    private DeleteDropTarget() {
    }

    /** Removes item's view (view, or the one that shows item) from the workspace and its row. */
    public static void removeWorkspaceItem(Launcher launcher, ItemInfo item, View view) {
        if (view == null) {
            view = launcher.workspace.findViewWithTag(item);
        }
        if (view != null && view.getParent() instanceof CellLayout) {
            ((CellLayout) view.getParent()).removeView(view);
        }
        LauncherModel.deleteItemFromDatabase(item);
    }
}
