package velbelio;

import android.graphics.Rect;

/**
 * A view a dragged item can be dropped on. The drag itself is a DragObject.DragSource, which
 * drag sources know as a Source and drag listeners as a DragInfo.
 */
public interface DropTarget {
    interface Source {
    }

    interface DragInfo {
    }

    boolean isDropEnabled();

    boolean acceptDrop(DragObject.DragSource dragObject);

    void onDragEnter(DragObject.DragSource dragObject);

    void onDragExit(DragObject.DragSource dragObject);

    void onDrop(DragObject.DragSource dragObject);

    /** The target's bounds in the drag layer. */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
