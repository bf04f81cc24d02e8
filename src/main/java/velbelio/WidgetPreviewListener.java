/*
 * A drag listener that frees widget resources once a drag ends. It unregisters itself from the
 * launcher's drag controller, cancels both pending handler runnables, deletes any bound app widget
 * id, and removes the item's host view from the drag layer and deletes that view's widget id. A
 * drop does nothing here.
 */
package velbelio;

import android.os.Handler;
import android.view.View;

import com.welrovan.android.Launcher;

/** Logic for listening to widget dragging and clean up the resources. */
public final class WidgetPreviewListener implements WidgetDragController.Listener {
  Launcher launcher;
  Handler mHandler;
  Runnable deferredRunnable = null;
  private Runnable cleanupRunnable = null;
  /**
   * -1 means no bound id; onDragEnd resets it to -1 after deleting, so the same id is not deleted
   * twice.
   */
  int boundWidgetId = -1;
  final View mView;
  final WidgetItemInfo widgetItem;

  public WidgetPreviewListener(Launcher launcher, View view) {
    this.launcher = launcher;
    mHandler = new Handler();
    mView = view;
    // The view's tag must be a WidgetItemInfo, or this cast throws ClassCastException.
    widgetItem = (WidgetItemInfo) view.getTag();
  }

  @Override
  public final void onDragEnd() {
    launcher.dragController.removeDragListener(this);
    mHandler.removeCallbacks(cleanupRunnable);
    mHandler.removeCallbacks(deferredRunnable);
    if (boundWidgetId != -1) {
      launcher.appWidgetHost.deleteAppWidgetId(boundWidgetId);
      boundWidgetId = -1;
    }
    if (widgetItem.hostView != null) {
      launcher.dragLayer.removeView(widgetItem.hostView);

      launcher.appWidgetHost.deleteAppWidgetId(widgetItem.hostView.getAppWidgetId());
      widgetItem.hostView = null;
    }
  }

  @Override
  public final void onDrop(DropTarget.DragInfo target, DragObject d) {

  }
}
