package velbelio;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import com.welrovan.android.CellLayout;
import com.welrovan.android.Launcher;
import com.welrovan.android.R;
import com.welrovan.android.ShortcutInfo;

/**
 * The home screen's items for accessibility services: a "move" action starts an accessible drag,
 * in which each page offers its cells as drop targets (WorkspaceDropFeedback) and the one chosen
 * takes the item.
 */
public class LauncherAccessibilityDelegate extends View.AccessibilityDelegate {

    public enum DragType {
        ICON,
        FOLDER,
        WIDGET
    }

    /** The item being moved: its kind, its info and its view. */
    public static final class DragInfo {
        public DragType dragType;
        public ItemInfo info;
        public View item;
    }

    protected final Launcher launcher;
    protected final SparseArray<AccessibilityAction> actions = new SparseArray<>();
    public DragInfo dragInfo;

    public LauncherAccessibilityDelegate(Launcher launcher) {
        this.launcher = launcher;
        actions.put(R.id.action_move, new AccessibilityAction(R.id.action_move, launcher.getString(R.string.action_move)));
        actions.put(R.id.action_add_to_workspace, new AccessibilityAction(R.id.action_add_to_workspace,
                launcher.getString(R.string.action_add_to_workspace)));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        addAccessibilityActions(host, info);
    }

    protected void addAccessibilityActions(View view, AccessibilityNodeInfo info) {
        if (view.getTag() instanceof ItemInfo && view.getParent() instanceof CellLayout) {
            info.addAction(actions.get(R.id.action_move));
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (host.getTag() instanceof ItemInfo && performAction(host, (ItemInfo) host.getTag(), action)) {
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }

    public boolean performAction(View view, ItemInfo itemInfo, int action) {
        if (action == R.id.action_move && view.getParent() instanceof CellLayout) {
            beginAccessibleDrag(view, itemInfo);
            return true;
        }
        return false;
    }

    /** The pages show their cells as drop targets for the item. */
    public void beginAccessibleDrag(View item, ItemInfo info) {
        dragInfo = new DragInfo();
        dragInfo.info = info;
        dragInfo.item = item;
        dragInfo.dragType = info instanceof FolderInfo ? DragType.FOLDER
                : info instanceof ShortcutInfo || info instanceof com.welrovan.android.AppInfo ? DragType.ICON : DragType.WIDGET;
        launcher.workspace.setAccessibleDrag(true);
        announceConfirmation(R.string.action_move_hint);
    }

    public boolean isInAccessibleDrag() {
        return dragInfo != null;
    }

    /** The cell of host at dropRect takes the item being moved; confirmation is announced. */
    public void handleAccessibleDrop(CellLayout host, Rect dropRect, String confirmation) {
        if (!isInAccessibleDrag()) {
            return;
        }
        int[] cell = new int[2];
        host.pointToCell(dropRect.centerX(), dropRect.centerY(), cell);
        launcher.workspace.moveItem(dragInfo.item, cell[0], cell[1]);
        dragInfo = null;
        launcher.workspace.setAccessibleDrag(false);
        if (confirmation != null && !confirmation.isEmpty()) {
            launcher.dragLayer.announceForAccessibility(confirmation);
        }
    }

    /** A free cell of the first page with room into cell, which page is returned; -1 if none. */
    public long findSpaceOnWorkspace(ItemInfo item, int[] cell) {
        return launcher.getCellLayout(-100L, 0L).findVacantCell(cell) ? 0L : -1L;
    }

    public void announceConfirmation(int resId) {
        launcher.dragLayer.announceForAccessibility(launcher.getString(resId));
    }
}
