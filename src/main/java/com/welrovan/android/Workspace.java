package com.welrovan.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import velbelio.DeviceProfile2;
import velbelio.DragObject;
import velbelio.DragSource;
import velbelio.DropTarget;
import velbelio.FolderInfo;
import velbelio.ItemInfo;
import velbelio.ItemInfo2;
import velbelio.LauncherAppState;
import velbelio.WidgetDragController;
import velbelio.WorkspaceDropFeedback;

/**
 * The home screen's pages (CellLayouts) with the items placed on them. A long press drags an
 * item; dropped on a free cell it moves there, and an item from a picker is handed to the
 * launcher to be added.
 */
public class Workspace extends FrameLayout implements DropTarget, DragSource, UninstallDropTarget.UninstallCallback {
    final Launcher launcher;
    final ArrayList<CellLayout> screens = new ArrayList<>();
    /** The cell a drop goes to. */
    final int[] targetCell = new int[2];
    /** Set while a dropped picker item is being added. */
    boolean addInProgress;
    private View mDragView;
    /** The picture of the picker item being dragged in. */
    public velbelio.DragShadowBuilder dragShadowBuilder;
    /** The item last dragged off to be uninstalled. */
    private ItemInfo mUninstallItem;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
        // The first page is there even with nothing on it, to drop on.
        getScreen(0);
    }

    /** The page of the screen id; pages up to it are made as needed. */
    public CellLayout getScreen(long screenId) {
        DeviceProfile2 grid = LauncherAppState.getInstance().iconCache;
        while (screens.size() <= screenId) {
            CellLayout page = new CellLayout(getContext(), grid.numColumns, grid.numRows);
            page.setVisibility(screens.isEmpty() ? VISIBLE : GONE);
            screens.add(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return screens.get((int) screenId);
    }

    public void removeAllItems() {
        for (CellLayout page : screens) {
            page.removeAllViews();
        }
    }

    /** Shows info at its screen and cell; a tap starts an app or opens a folder, a long press drags it. */
    public View bindItem(ItemInfo info) {
        BubbleTextView view = new BubbleTextView(getContext());
        if (info instanceof FolderInfo) {
            view.applyFromFolderInfo((FolderInfo) info);
            view.setOnClickListener(v -> new Folder(launcher, (FolderInfo) info).open());
        } else if (info instanceof ShortcutInfo) {
            view.applyFromShortcutInfo((ShortcutInfo) info);
            view.setOnClickListener(v -> launcher.startActivitySafely(((ShortcutInfo) info).intent));
        } else if (info instanceof velbelio.LauncherAppWidgetInfo) {
            return launcher.bindAppWidget((velbelio.LauncherAppWidgetInfo) info);
        } else {
            return null;
        }
        view.setOnLongClickListener(this::startDrag);
        view.setAccessibilityDelegate(launcher.accessibilityDelegate);
        getScreen(info.screen).addViewToCellLayout(view, info);
        return view;
    }

    /** Touches on the empty space go to the launcher's gestures. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return launcher.gestureHandler.getDoubleTapGesture().onTouchEvent(ev);
    }

    /** The item's view goes to the cell of its page, and the item keeps it. */
    public void moveItem(View view, int cellX, int cellY) {
        ItemInfo info = (ItemInfo) view.getTag();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        lp.cellX = info.cellX = cellX;
        lp.cellY = info.cellY = cellY;
        view.requestLayout();
        LauncherModel.moveItemInDatabase(info);
    }

    /** While an item is moved by accessibility actions, each page offers its cells to drop on. */
    public void setAccessibleDrag(boolean enabled) {
        for (CellLayout page : screens) {
            ViewCompat.setAccessibilityDelegate(page, enabled ? new WorkspaceDropFeedback(page) : null);
            page.setImportantForAccessibility(enabled ? IMPORTANT_FOR_ACCESSIBILITY_YES : IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    /** Width and height in pixels that the item's span takes. */
    public int[] estimateItemSize(ItemInfo itemInfo, boolean springLoaded) {
        CellLayout page = getScreen(0);
        int cellWidth = page.getCellWidth() > 0 ? page.getCellWidth() : getWidth() / page.getCountX();
        int cellHeight = page.getCellHeight() > 0 ? page.getCellHeight() : getHeight() / page.getCountY();
        return new int[]{itemInfo.spanX * cellWidth, itemInfo.spanY * cellHeight};
    }

    boolean startDrag(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        launcher.showShortcutsContainer(view);
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int[] coord = new int[2];
        launcher.dragLayer.getLocationInDragLayer(view, coord);
        mDragView = view;
        view.setVisibility(INVISIBLE);
        launcher.enterDragMode();
        launcher.dragController.startDrag(b, coord[0] + view.getWidth() / 2, coord[1] + view.getHeight() / 2,
                this, (ItemInfo) view.getTag(), null, null, 1f, null);
        return true;
    }

    private CellLayout currentPage() {
        return getScreen(0);
    }

    // DropTarget

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public boolean acceptDrop(DragObject.DragSource d) {
        int[] coord = new int[2];
        CellLayout page = currentPage();
        launcher.dragLayer.getLocationInDragLayer(page, coord);
        page.pointToCell(d.x - coord[0], d.y - coord[1], targetCell);
        View occupant = page.getChildAt(targetCell[0], targetCell[1]);
        return occupant == null || occupant == mDragView;
    }

    @Override
    public void onDragEnter(DragObject.DragSource d) {
    }

    @Override
    public void onDragExit(DragObject.DragSource d) {
    }

    @Override
    public void onDrop(DragObject.DragSource d) {
        ItemInfo info = d.dragInfo;
        if (info instanceof ItemInfo2) {
            post(new Workspace$5(this, (ItemInfo2) info, 0, 0, info));
        } else if (mDragView != null) {
            moveItem(mDragView, targetCell[0], targetCell[1]);
        }
        WidgetDragController.completeDrop(d);
        post(new Workspace$4(this));
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        launcher.dragLayer.getDescendantRectRelativeToSelf(this, outRect);
    }

    // DragSource

    @Override
    public void onDragEnd(View target, DropTarget.Source dragObject, boolean isFlingToDelete, boolean success) {
        if (target instanceof UninstallDropTarget && success) {
            mUninstallItem = ((DragObject.DragSource) dragObject).dragInfo;
        }
        if (mDragView != null) {
            mDragView.setVisibility(VISIBLE);
            mDragView = null;
        }
        if (!success) {
            launcher.exitDragMode();
        }
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public boolean isRemoveEnabled() {
        return true;
    }

    @Override
    public boolean isReorderEnabled() {
        return true;
    }

    /** Back from the system's uninstall screen: an app that is gone leaves the home screen. */
    @Override
    public void onUninstallChecked(boolean uninstalled) {
        if (uninstalled && mUninstallItem != null) {
            DeleteDropTarget.removeWorkspaceItem(launcher, mUninstallItem, null);
        }
        mUninstallItem = null;
    }

    @Override
    public void onDragCancel() {
        onDragEnd(null, null, false, false);
    }
}
