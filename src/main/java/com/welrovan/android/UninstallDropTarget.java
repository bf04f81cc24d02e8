/*
 * Accepts a dragged app or app shortcut and, on drop, either opens the system uninstall screen for
 * its package or, for items of one hard-coded package, only hides and removes them from the
 * launcher. canUninstall decides acceptance from the user's restrictions and the component and
 * flags that getUninstallInfo pulls from the item. animateDrop shrinks the dragged view into this
 * target's icon, and when that animation ends it leaves drag mode and calls onUninstallDrop.
 * uninstallItemWithCallback starts the delete activity, and if the drag source implements
 * UninstallCallback, notifyUninstallResult reports the outcome once the launcher resumes.
 */
package com.welrovan.android;

import android.animation.TimeInterpolator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import velbelio.AppPreferences;
import velbelio.BrowserVariantManager;
import velbelio.DragObject;
import velbelio.DragSource;
import velbelio.DragView;
import velbelio.ItemInfo;
import velbelio.LauncherAppState;
import velbelio.Logger2;
import velbelio.Utilities;
import velbelio.WidgetDragController;

import com.welrovan.android.compat.LauncherAppsCompat;
import com.welrovan.android.dragndrop.DragLayer;

/**
 * A receptacle for items that are to be uninstalled.
 */
public class UninstallDropTarget extends ButtonDropTarget {

    /**
     * Implemented by a drag source that wants the outcome of an uninstall it started; the result
     * is true only if the package has no activities left for the user once the launcher resumes.
     */
    public interface UninstallCallback {
        public void onUninstallChecked(boolean result);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hoverColor = getResources().getColor(R.color.uninstall_target_hover_tint);
        setDrawable(R.drawable.ic_uninstall_no_shadow);
    }

    @Override
    protected boolean acceptDrop(DragSource source, ItemInfo info) {
        return canUninstall(getContext(), info);
    }

    /**
     * The checks run in this order: device restrictions, item kind, own package, then the flag
     * bit. Any object other than an AppInfo, or a ShortcutInfo of item type 0 with a target
     * component, yields false.
     */
    public static boolean canUninstall(Context context, Object info) {
        // Don't allow uninstalling if uninstalling is disabled
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Either restriction blocks every uninstall, whatever the item.
        Bundle restrictions = userManager.getUserRestrictions();
        if (restrictions.getBoolean(UserManager.DISALLOW_APPS_CONTROL, false) ||
            restrictions.getBoolean(UserManager.DISALLOW_UNINSTALL_APPS, false)) {
            return false;
        }
        Pair<ComponentName, Integer> r = getUninstallInfo(info);
        if (r == null) return false;
        final ComponentName cn = r.first;
        if (cn.getPackageName().equals(App.getContext().getPackageName())) {
            return false;  // Do not allow uninstalling this app itself
        }
        // Flag bit 1 marks an app that is not a system app
        return (r.second & 1) != 0;
    }

    /**
     * Returns the component to uninstall and the item's flags, or null for any other type, for
     * shortcuts of other item types, and for shortcuts without a target component.
     */
    private static Pair<ComponentName, Integer> getUninstallInfo(Object info) {
        if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            return Pair.create(appInfo.componentName, appInfo.flags);
        }
        if (info instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            ComponentName cn = shortcutInfo.getTargetComponent();
            // Item type 0 is an application shortcut
            if (shortcutInfo.itemType == 0
                    && cn != null) {
                return Pair.create(cn, shortcutInfo.flags);
            }
        }
        return null;
    }

    public interface DragEndCallback extends UninstallCallback {
        public void onDragEnded();
    }

    @Override
    public final void onDragEnd(DragObject.DragSource dragSource) {
        if (dragSource.source instanceof DragEndCallback) {
            ((DragEndCallback) dragSource.source).onDragEnded();
        }
        super.onDragEnd(dragSource);
    }

    @Override
    void onUninstallDrop(DragObject.DragSource dragSource) {

        UninstallCallback uninstallCallback = dragSource.source instanceof UninstallCallback
                ? (UninstallCallback) dragSource.source
                : null;

        // Items of the companion app are only removed from the launcher, not uninstalled
        if (dragSource.dragInfo.getTargetComponent().getPackageName().equals("com.example.partnerapp")) {
            // When the class matches the browser variant, browser visibility is switched off, the
            // choice is stored in preferences and the browser shortcuts are deleted, on top of the
            // removal below.
            if (dragSource.dragInfo.getTargetComponent().getClassName().equals(BrowserVariantManager.getVariantName())) {
                if (Launcher.getLauncher(getContext()).browserIconController != null)
                    Launcher.getLauncher(getContext()).browserIconController.setIsBrowserAppVisibilityDisabled(true);
                AppPreferences.getInstance().preferences.putBoolean("isBrowserUninstalled", true);
                Logger2.debug("deleting browser shortcuts");
                LauncherModel.deleteBrowserShortcuts(getContext());

            }

            // Passes the flattened component name to Utilities.setComponentState with false, then
            // removes the dragged item from the workspace.
            Utilities.setComponentState(getContext(),dragSource.dragInfo.getTargetComponent().flattenToString(),false);

            DeleteDropTarget.removeWorkspaceItem(Launcher.getLauncher(getContext()),dragSource.dragInfo,null);

            // The refresh only happens when the shared app state has been created.
            LauncherAppState appState = LauncherAppState.sInstance;
            if(appState != null)
                appState.refreshLauncher(false);
            Toast.makeText(getContext(),R.string.app_remove_text,Toast.LENGTH_SHORT).show();

            // Returning here skips the delete intent, so the package stays installed.
            return;
        }

        uninstallItemWithCallback(launcher, dragSource.dragInfo, uninstallCallback);
    }

    @Override
    public final void animateDrop(DragObject.DragSource dragSource, PointF fromPoint) {
        dragSource.dragView.setColor(Color.TRANSPARENT);
        DragLayer dragLayer = launcher.dragLayer;

        // Create the drop animation
        DragView dragView = new DragView(dragSource, fromPoint,
                getIconBounds(
                        dragSource.dragView.getMeasuredWidth(), dragSource.dragView.getMeasuredHeight(),
                        drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                dragLayer);

        final int duration = dragView.getDuration();

        // Taken before the animation starts, so the interpolator can measure the delay before its
        // first real frame.
        final long startTime = AnimationUtils.currentAnimationTimeMillis();

        // Skips ahead by the time that passed before the first frame, at most half of the animation
        TimeInterpolator interpolator = new TimeInterpolator() {
            private int frame = -1;
            private float progress = 0;

            @Override
            public float getInterpolation(float t) {
                // The first call only moves frame to 0 and returns t. The second call fixes
                // progress as elapsed time over duration, capped at 0.5: with a 300 ms duration
                // and 90 ms elapsed, progress is 0.3, so t = 0.2 gives 0.5; with 200 ms elapsed,
                // the offset is capped at 0.5. Later calls reuse that offset, and the sum never
                // exceeds 1.
                if (frame < 0) {
                    frame++;
                } else if (frame == 0) {
                    progress = Math.min(0.5f,
                            (float) (AnimationUtils.currentAnimationTimeMillis()
                                    - startTime) / duration);
                    frame++;
                }
                return Math.min(1.0f, progress + t);
            }
        };

        // Callback run once the drop animation has completed.
        Runnable onAnimationEndRunnable = new Runnable() {
            @Override
            public void run() {
                // Drag mode is left first, then the item is handled, then the drag is marked
                // complete.
                launcher.exitDragMode();

                onUninstallDrop(dragSource);

                WidgetDragController.completeDrop(dragSource);
            }
        };

        dragLayer.animateView(dragSource.dragView, dragView, duration,
                interpolator, onAnimationEndRunnable, 0, null);
    }

    /**
     * No callback is passed, so nobody is told whether the package was really removed.
     */
    public static boolean uninstallItem(Launcher launcher, ItemInfo item) {
        return uninstallItemWithCallback(launcher, item, null);
    }

    private static boolean uninstallItemWithCallback(
            Launcher launcher, ItemInfo item, UninstallCallback uninstallCallback) {
        Pair<ComponentName, Integer> r = getUninstallInfo(item);
        ComponentName cn = r.first;
        boolean result;
        // When flag bit 1 is clear, only a toast is shown and no activity starts.
        if ((r.second & 1) == 0) {
            Toast.makeText(launcher, R.string.uninstall_system_app_text, Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            // The URI carries the package name, with the class name as its fragment, and
            // EXTRA_USER aims the delete screen at the item's user profile.
            Intent i = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", cn.getPackageName(), cn.getClassName()));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.putExtra(Intent.EXTRA_USER, item.user);
            launcher.startActivity(i);
            // True only means the uninstall screen was opened; whether the app was removed is
            // checked later in notifyUninstallResult.
            result = true;
        }
        if (uninstallCallback != null) {
            notifyUninstallResult(launcher, result, r.first, item.user,
                    uninstallCallback);
        }
        return result;
    }

    /**
     * A false result reaches the callback at once. A true result is deferred to the launcher's
     * next resume, after the user leaves the uninstall screen, and counts as success only if
     * LauncherAppsCompat lists no activities for the package and user.
     */
    protected static void notifyUninstallResult(Launcher launcher, final boolean result,
            final ComponentName componentName, final UserHandle userHandle,
            final UninstallCallback callback) {
        if (result) {
            launcher.runOnResume(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    if (!(LauncherAppsCompat
                            .getInstance(launcher).getActivityList(
                                    componentName.getPackageName(), userHandle).size() > 0)) {
                        success = true;
                    }
                    callback.onUninstallChecked(success);
                }
            });
        } else {
            callback.onUninstallChecked(false);
        }
    }
}
