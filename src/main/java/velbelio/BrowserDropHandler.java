/*
 * Drag source that allows no drop, removal or reordering, keeps the icon scale at 1, and reacts
 * only when a drag ends.
 */
package velbelio;

import android.content.Context;
import android.view.View;

import com.welrovan.android.Launcher;

public final class BrowserDropHandler implements DragSource {
    private final Context mContext;

    public BrowserDropHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public final void onDragEnd(View view, DropTarget.Source source, boolean flag, boolean success) {
        // Only a failed drop asks the launcher for this context to exit drag mode; a successful
        // drop does nothing here.
        if (!success) {
            Launcher.getLauncher(this.mContext).exitDragModeDelayed(false, 0, null);
        }
    }

    @Override

    public final float getIntrinsicIconScaleFactor() {
        return 1.0f;
    }

    @Override
    public final boolean isDropEnabled() {
        return false;
    }

    @Override
    public final boolean isRemoveEnabled() {
        return false;
    }

    @Override
    public final boolean isReorderEnabled() {
        return false;
    }

    @Override
    public final void onDragCancel() {
    }
}
