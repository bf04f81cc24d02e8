/*
 * Provides accessibility drop targets over a CellLayout grid, where a virtual index maps to cell x
 * = index % countX and y = index / countX. resolveTarget picks the index that stands for a drop on
 * a hovered cell, or -1 where no drop is allowed. getTargetText gives the confirmation text and
 * getDescriptionAt the spoken description for a cell. onInitializeDropInfo maps a target's bounds
 * through the drag layer. All of them read the shared drag state from delegate.dragInfo.
 */
package velbelio;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.welrovan.android.AppInfo;
import com.welrovan.android.CellLayout;
import com.welrovan.android.Launcher;
import com.welrovan.android.R;
import com.welrovan.android.ShortcutInfo;
import com.welrovan.android.dragndrop.DragLayer;

public final class WorkspaceDropFeedback extends DragAndDropAccessibilityDelegate {

    /**
     * Scratch objects reused by each call to onInitializeDropInfo.
     */
    private final Rect boundsRect = new Rect();
    private final int[] tmpLocation = new int[2];

    public WorkspaceDropFeedback(CellLayout layout) {
        super(layout);
    }

    @Override
    protected final int resolveTarget(int index) {
        // With countX 4, index 9 gives x = 1 and y = 2.
        int x = index % cellLayout.getCountX();
        int y = index / cellLayout.getCountX();
        LauncherAccessibilityDelegate.DragInfo dragObject = delegate.dragInfo;
        // A widget is never dropped on the hotseat.
        if (dragObject.dragType == LauncherAccessibilityDelegate.DragType.WIDGET && cellLayout.isHotseat) {
            return -1;
        } else if (dragObject.dragType == LauncherAccessibilityDelegate.DragType.WIDGET) {
            // Try to find the first location where the whole span fits over this cell
            for (int i = 0; i < dragObject.info.spanX; i++) {
                for (int j = 0; j < dragObject.info.spanY; j++) {
                    // We lay out a 2D grid where 0,0 is at (x,y) - (i,j)
                    int left = x - i;
                    int top = y - j;

                    // Origins off the top or left edge cannot hold the span.
                    if (left < 0 || top < 0) {
                        continue;
                    }

                    // Test whether all the points are free.
                    boolean found = true;
                    outer:
                    for (int k = left; k < left + dragObject.info.spanX; k++) {
                        for (int l = top; l < top + dragObject.info.spanY; l++) {
                            // Cells past the right or bottom edge count as not free.
                            if (k >= cellLayout.getCountX()
                                    || l >= cellLayout.getCountY()
                                    || cellLayout.isOccupied(k, l)) {
                                // Break out of the loop
                                found = false;
                                break outer;
                            }
                        }
                    }

                    // Return the first location found.
                    if (found) {
                        // The returned index is the span's top-left cell, not the hovered cell.
                        return left + (top * cellLayout.getCountX());
                    }
                }
            }
            // No free placement of the span covers the hovered cell.
            return -1;
        } else {
            // Non-widget drags target the hovered cell itself.
            View child = cellLayout.getChildAt(x, y);
            if (child != null && child != dragObject.item) {
                // A dragged folder cannot drop onto another occupied cell and falls through to -1.
                if (dragObject.dragType != LauncherAccessibilityDelegate.DragType.FOLDER) {
                    // The child's tag is taken to be an ItemInfo.
                    ItemInfo info = (ItemInfo) child.getTag();
                    if (info instanceof AppInfo || info instanceof FolderInfo || info instanceof ShortcutInfo) {
                        // Dropping onto an app, shortcut or folder is allowed. Else, show nothing
                        return index;
                    }
                }
            } else {
                // In an empty cell or the dragged item's own cell, always show the preview.
                return index;
            }
        }
        // Occupied cells holding other item types are not drop targets.
        return -1;
    }

    @Override
    protected final String getTargetText(int index) {
        int x = index % cellLayout.getCountX();
        int y = index / cellLayout.getCountX();
        LauncherAccessibilityDelegate.DragInfo dragObject = delegate.dragInfo;
        View child = cellLayout.getChildAt(x, y);
        // A cell taken by another item gives folder text for apps and shortcuts, added-to-folder
        // text for folders, and "" otherwise. An empty cell or the dragged item's own cell gives
        // the moved text.
        if (child != null && child != dragObject.item) {
            ItemInfo tag = (ItemInfo) child.getTag();
            if (tag instanceof AppInfo || tag instanceof ShortcutInfo) {
                return mContext.getString(R.string.folder_created);
            } else if (tag instanceof FolderInfo) {
                return mContext.getString(R.string.added_to_folder);
            }
            // Nothing to be done
            return "";
        }
        return mContext.getString(R.string.item_moved);
    }

    @Override
    public final void onInitializeDropInfo(int target, AccessibilityNodeInfoCompat info) {
        // The superclass fills the node first; only the screen bounds are rewritten here.
        super.onInitializeDropInfo(target, info);

        DragLayer dragLayer = Launcher.getLauncher(cellLayout.getContext()).dragLayer;
        // Starting from the layout origin (0,0), the call turns tmpLocation into that point's
        // position in the drag layer and returns the scale between them.
        tmpLocation[1] = tmpLocation[0] = 0;
        float scale = Utilities.getDescendantCoordRelativeToAncestor(cellLayout, dragLayer, tmpLocation, false);

        info.getBoundsInParent(boundsRect);
        // Each edge becomes offset + edge * scale; with offset (100, 200) and scale 0.5, a left of
        // 40 becomes 120.
        boundsRect.left = tmpLocation[0] + (int) (boundsRect.left * scale);
        boundsRect.right = tmpLocation[0] + (int) (boundsRect.right * scale);
        boundsRect.top = tmpLocation[1] + (int) (boundsRect.top * scale);
        boundsRect.bottom = tmpLocation[1] + (int) (boundsRect.bottom * scale);
        info.setBoundsInScreen(boundsRect);
    }

    @Override
    protected final String getDescriptionAt(int location) {
        // With countX 4, location 6 is x = 2 and y = 1, spoken as row 2, column 3. Hotseat cells
        // use location + 1 instead.
        int x = location % cellLayout.getCountX();
        int y = location / cellLayout.getCountX();
        LauncherAccessibilityDelegate.DragInfo dragObject = delegate.dragInfo;
        View child = cellLayout.getChildAt(x, y);
        if (child != null && child != dragObject.item) {
            return getDropDescription(child, mContext);
        } else {
            if (cellLayout.isHotseat) {
                return mContext.getString(R.string.move_to_hotseat_position, location + 1);
            }
            return mContext.getString(R.string.move_to_empty_cell, y + 1, x + 1);
        }
    }

    /**
     * Shortcuts give create-folder text. A folder without a title is named by its content with the
     * lowest rank; with a title, or with no contents, add_to_folder is used with the folder title.
     * Any other tag gives "".
     */
    public static String getDropDescription(View parent, Context context) {
        ItemInfo tag = (ItemInfo) parent.getTag();
        if (tag instanceof ShortcutInfo) {
            return context.getString(R.string.create_folder_with,
                    tag.title);
        } else if (tag instanceof FolderInfo) {
            FolderInfo fInfo = (FolderInfo) tag;
            CharSequence folderTitle = fInfo.title;
            if (TextUtils.isEmpty(folderTitle)) {
                ShortcutInfo firstApp = null;
                // The strict comparison keeps the earlier item when two ranks are equal.
                for (ShortcutInfo info : fInfo.contents) {
                    if (firstApp == null
                            || firstApp.rank > info.rank) {
                        firstApp = info;
                    }
                }
                if (firstApp != null) {
                    return context.getString(R.string.add_to_folder_with_app,
                            firstApp.title);
                }
            }
            return context.getString(R.string.add_to_folder, folderTitle);
        }
        return "";
    }
}
