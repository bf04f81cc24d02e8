package velbelio;

import android.view.View;

/**
 * Where a drag starts (the workspace, the drawer, a picker): told how the drag ended.
 */
public interface DragSource {
    void onDragEnd(View target, DropTarget.Source dragObject, boolean isFlingToDelete, boolean success);

    float getIntrinsicIconScaleFactor();

    boolean isDropEnabled();

    boolean isRemoveEnabled();

    boolean isReorderEnabled();

    void onDragCancel();
}
