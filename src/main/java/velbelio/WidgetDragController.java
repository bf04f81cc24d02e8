package velbelio;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrovan.android.Launcher;

import java.util.ArrayList;

/**
 * Runs a drag on the home screen: the dragged picture follows the touch in the drag layer, the
 * drop targets under it are told when it enters and leaves them, and on release the one under it
 * takes the drop if it accepts it. Listeners hear when a drag starts and ends.
 */
public final class WidgetDragController {

    public interface Listener {
        /** A drag starts. */
        void onDrop(DropTarget.DragInfo target, DragObject d);

        void onDragEnd();
    }

    private final Launcher mLauncher;
    private final ArrayList<Listener> mListeners = new ArrayList<>();
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<>();
    private final Rect mTmpRect = new Rect();
    private DragObject.DragSource mDragObject;
    private DropTarget mLastDropTarget;
    /** Where the last touch went down in the drag layer. */
    private final PointF mMotionDown = new PointF();

    public WidgetDragController(Launcher launcher) {
        mLauncher = launcher;
    }

    public void addDragListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeDragListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    /**
     * Starts a drag of dragInfo, whose picture b stands at (dragLayerX, dragLayerY) in the drag
     * layer.
     */
    public DragView startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, ItemInfo dragInfo,
            Point dragOffset, Rect dragRegion, float initialDragViewScale, DragObject options) {
        DragObject.DragSource d = new DragObject.DragSource();
        d.source = source;
        d.dragInfo = dragInfo;
        d.dragView = new DragView(mLauncher, b);
        d.x = dragLayerX;
        d.y = dragLayerY;
        d.dragView.setScaleX(initialDragViewScale);
        d.dragView.setScaleY(initialDragViewScale);
        mLauncher.dragLayer.addView(d.dragView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDragObject = d;
        moveDragView(dragLayerX, dragLayerY);
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onDrop(d, options == null ? new DragObject() : options);
        }
        return d.dragView;
    }

    /** Every touch the drag layer sees before its children: while a drag runs it is taken, the first one too. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mMotionDown.set(ev.getX(), ev.getY());
        }
        return isDragging() && onTouchEvent(ev);
    }

    /** Touches in the drag layer while a drag runs; true when taken. */
    public boolean onTouchEvent(MotionEvent ev) {
        DragObject.DragSource d = mDragObject;
        if (d == null) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Once the item moves away from where it was pressed, the shortcuts container closes.
        if (Math.hypot(x - mMotionDown.x, y - mMotionDown.y) > ViewConfiguration.get(mLauncher).getScaledTouchSlop()) {
            mLauncher.closeShortcutsContainer(true);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDragView(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveDragView(x, y);
                drop(d);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void moveDragView(int x, int y) {
        DragObject.DragSource d = mDragObject;
        d.x = x;
        d.y = y;
        d.dragView.setTranslationX(x - d.dragView.getMeasuredWidth() / 2f);
        d.dragView.setTranslationY(y - d.dragView.getMeasuredHeight() / 2f);
        DropTarget target = findDropTarget(x, y);
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(d);
            }
            if (target != null) {
                target.onDragEnter(d);
            }
            mLastDropTarget = target;
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled() || (target instanceof View && !((View) target).isShown())) {
                continue;
            }
            target.getHitRectRelativeToDragLayer(mTmpRect);
            if (mTmpRect.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void drop(DragObject.DragSource d) {
        DropTarget target = findDropTarget(d.x, d.y);
        boolean accepted = false;
        if (target != null) {
            d.dragComplete = true;
            target.onDragExit(d);
            if (target.acceptDrop(d)) {
                target.onDrop(d);
                accepted = true;
            }
        }
        mLastDropTarget = null;
        if (!accepted) {
            d.cancelled = true;
            completeDrop(d);
        }
        d.source.onDragEnd(target instanceof View ? (View) target : null, d, false, accepted);
        endDrag();
    }

    public void cancelDrag() {
        DragObject.DragSource d = mDragObject;
        if (d == null) {
            return;
        }
        d.cancelled = true;
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(d);
            mLastDropTarget = null;
        }
        completeDrop(d);
        d.source.onDragCancel();
        endDrag();
    }

    private void endDrag() {
        mDragObject = null;
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onDragEnd();
        }
    }

    /** Ends what is left of a drop: the dragged picture leaves the drag layer. */
    public static void completeDrop(DragObject.DragSource d) {
        d.dragComplete = true;
        if (d.dragView != null && d.dragView.getParent() instanceof ViewGroup) {
            ((ViewGroup) d.dragView.getParent()).removeView(d.dragView);
        }
    }
}
