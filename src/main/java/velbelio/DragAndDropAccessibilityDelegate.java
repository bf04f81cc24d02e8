package velbelio;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.welrovan.android.CellLayout;
import com.welrovan.android.Launcher;
import com.welrovan.android.R;

import java.util.List;

/**
 * During an accessible drag, a page's cells as virtual views: each cell the item may go to is one,
 * described, and clicking it drops the item there.
 */
public abstract class DragAndDropAccessibilityDelegate extends ExploreByTouchHelper {
    protected final CellLayout cellLayout;
    protected final Context mContext;
    protected final LauncherAccessibilityDelegate delegate;
    private final int[] mTmpCell = new int[2];

    public DragAndDropAccessibilityDelegate(CellLayout forView) {
        super(forView);
        cellLayout = forView;
        mContext = forView.getContext();
        delegate = Launcher.getLauncher(mContext).accessibilityDelegate;
    }

    /** The cell index the item would go to for the cell index, or -1. */
    protected abstract int resolveTarget(int index);

    /** What is announced once the item is dropped at the cell index. */
    protected abstract String getTargetText(int index);

    /** Where the cell index is, for the user. */
    protected abstract String getDescriptionAt(int location);

    @Override
    protected int getVirtualViewAt(float x, float y) {
        if (x < 0 || y < 0 || x > cellLayout.getMeasuredWidth() || y > cellLayout.getMeasuredHeight()) {
            return INVALID_ID;
        }
        cellLayout.pointToCell((int) x, (int) y, mTmpCell);
        int target = resolveTarget(mTmpCell[0] + mTmpCell[1] * cellLayout.getCountX());
        return target < 0 ? INVALID_ID : target;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        int cells = cellLayout.getCountX() * cellLayout.getCountY();
        for (int i = 0; i < cells; i++) {
            if (resolveTarget(i) == i) {
                virtualViewIds.add(i);
            }
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK && virtualViewId != INVALID_ID) {
            delegate.handleAccessibleDrop(cellLayout, getItemBounds(virtualViewId), getTargetText(virtualViewId));
            return true;
        }
        return false;
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        event.setContentDescription(mContext.getString(R.string.action_move_here));
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        node.setBoundsInParent(getItemBounds(virtualViewId));
        onInitializeDropInfo(virtualViewId, node);
    }

    /** The node of the cell index: where it is and that a click drops there. */
    public void onInitializeDropInfo(int target, AccessibilityNodeInfoCompat info) {
        info.setContentDescription(getDescriptionAt(target));
        info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        info.setClickable(true);
        info.setFocusable(true);
    }

    private Rect getItemBounds(int index) {
        int x = index % cellLayout.getCountX();
        int y = index / cellLayout.getCountX();
        int width = cellLayout.getCellWidth();
        int height = cellLayout.getCellHeight();
        return new Rect(x * width, y * height, (x + 1) * width, (y + 1) * height);
    }
}
