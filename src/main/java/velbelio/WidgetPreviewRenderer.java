package velbelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welrovan.android.Launcher;
import com.welrovan.android.R;

/** Custom logic for rendering the drag shadow for widgets. */
public final class WidgetPreviewRenderer extends DragShadowBuilder {

  /**
   * Taken from the view's tag. It must be a WidgetItemInfo or a ShortcutItemInfo, because any
   * other item fails the cast in the shortcut branch.
   */
  private final ItemInfo2 item;
  private Bitmap previewBitmap;


  public WidgetPreviewRenderer(View mView) {
    super(mView);
    item = (ItemInfo2) mView.getTag();
  }

  /**
   * Loads a widget preview or shortcut icon to render as the drag shadow and starts the drag. Once
   * created, the {@link #createShadowBitmap} method can be called to draw the loaded preview.
   */
  public void loadPreview(
      Rect previewBounds,
      int dragViewWidth,
      int dragViewHeight,
      Point mScrollOffset,
      DragSource mDragSource,
      DragObject dragObject) {

    final Launcher launcher = Launcher.getLauncher(mView.getContext());
    LauncherAppState app = LauncherAppState.getInstance();

    float scale;
    Bitmap preview = null;
    Point dragOffset = null;
    Rect dragRegion = null;

    if (item instanceof WidgetItemInfo) {
      WidgetItemInfo widgetInfo = (WidgetItemInfo) item;

      // Asks for a preview 25% wider than the drag view, capped at the estimated item width. For
      // example, 200 px becomes 250 px unless the item estimate is smaller.
      int previewBitmapWidth = (int) (dragViewWidth * 1.25f);
      int maxWidth = launcher.workspace.estimateItemSize(widgetInfo, true)[0];

      previewBitmapWidth = Math.min(previewBitmapWidth, maxWidth);
      // Out parameter: the cache writes the width it actually produced into slot 0.
      final int[] bitmapWidth = new int[1];

      preview =
          app.widgetPreviewCache.generateWidgetPreview(
              launcher, widgetInfo.providerInfo, previewBitmapWidth, null, bitmapWidth);

      // The preview cache may return a bitmap narrower than the drag view
      if (bitmapWidth[0] < dragViewWidth) {
        // Center the widget horizontally in the preview bounds
        int offsetX = (dragViewWidth - bitmapWidth[0]) / 2;

        // Since the preview is smaller than the view, reduce the region we draw the preview
        // from to draw the preview in the same scaled space as the view.
        if (dragViewWidth > dragViewHeight) {
          // For a wide view the inset is scaled by height/width. For example, a 200x100 view with
          // a 120 px bitmap gives offsetX 40, which becomes 20.
          offsetX = offsetX * dragViewHeight / dragViewWidth;
        }
        previewBounds.left += offsetX;
        previewBounds.right -= offsetX;
      }
      // Maps the preview onto the possibly narrowed bounds, which is the scale passed to
      // startDrag.
      scale = (float) previewBounds.width() / preview.getWidth();

      // Clean up the widget's resources when the drag ends.
      WidgetPreviewListener pendingInfo = new WidgetPreviewListener(launcher, mView);
      // Registered so the host view and widget id are released when the drag ends.
      launcher.dragController.addDragListener(pendingInfo);
    } else {
      // Get the drawable for the item
      Drawable iconDrawable =
          ((ShortcutItemInfo) item).shortcutInfo.getFullResIcon(app.dbHelper);
      preview = IconBitmapFactory.createIconBitmap(iconDrawable, launcher);
      // Shortcuts take one cell. This must be set before estimateItemSize below so that the
      // estimate is for a 1x1 item.
      item.spanX = 1;
      item.spanY = 1;
      DeviceProfile2 profile = launcher.deviceProfile;
      // Scale the preview to the icon size
      scale = (float) profile.iconSizePx / preview.getWidth();

      // Inset the preview bounds by the shortcut padding
      int smallPadding = launcher.getResources()
          .getDimensionPixelSize(R.dimen.widget_preview_shortcut_padding);

      int[] size = launcher.workspace.estimateItemSize(item, false);

      DeviceProfile2 grid = launcher.deviceProfile;
      int iconSize = grid.iconSizePx;
      int padding = smallPadding;
      previewBounds.left += padding;
      previewBounds.top += padding;

      // Center the drag region on the icon within the estimated item size.
      dragRegion = new Rect();
      dragRegion.left = (size[0] - iconSize) / 2;
      dragRegion.right = dragRegion.left + iconSize;
      // Centers the icon-plus-label block vertically. For example, a 200 px cell with a 96 px
      // icon, 28 px text and 8 px padding gives top = 34.
      dragRegion.top = (size[1] - iconSize - grid.iconTextSizePx - grid.iconDrawablePaddingPx) / 2;
      dragRegion.bottom = dragRegion.top + iconSize;
      dragOffset = new Point(previewPadding / 2, previewPadding / 2);
    }

    launcher.workspace.dragShadowBuilder = this;
    // Match the position of the original view
    int dragLeft =
        (int) (((preview.getWidth() * scale) - preview.getWidth()) / 2)
            + (mScrollOffset.x + previewBounds.left);

    int dragTop =
        (int) (((preview.getHeight() * scale) - preview.getHeight()) / 2)
            + (mScrollOffset.y + previewBounds.top);
    // Kept for createShadowBitmap, so loadPreview must run before it.
    previewBitmap = preview;

    launcher.dragController.startDrag(
        previewBitmap,
        dragLeft,
        dragTop,
        mDragSource,
        item,
        dragOffset,
        dragRegion,
        scale,
        dragObject);
  }

  @Override
  public Bitmap createShadowBitmap(Canvas canvas) {
    if (item instanceof ShortcutItemInfo) {
      // Grows the bitmap by outlinePadding so the outline drawn around the icon is not clipped.
      Bitmap b = Bitmap.createBitmap(previewBitmap.getWidth() + outlinePadding,
          previewBitmap.getHeight() + outlinePadding, Bitmap.Config.ALPHA_8);

      canvas.setBitmap(b);

      final Launcher launcher = Launcher.getLauncher(mView.getContext());
      DeviceProfile2 profile = launcher.deviceProfile;
      int iconSize = profile.iconSizePx;

      Rect src = new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
      Rect dest = new Rect(0, 0, iconSize, iconSize);
      // Half the padding on each side keeps the icon centered in the padded bitmap.
      dest.offset(outlinePadding / 2, outlinePadding / 2);
      Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
      canvas.drawBitmap(previewBitmap, src, dest, p);
      PreviewCanvasHelper.obtain(mView.getContext()).applyOutline(b, canvas);
      // Detaches the bitmap so later drawing on this canvas cannot touch the returned shadow.
      canvas.setBitmap(null);
      return b;
    } else {
      final Launcher launcher = Launcher.getLauncher(mView.getContext());
      int[] size = launcher.workspace.estimateItemSize(item, false);
      int width = size[0];
      int height = size[1];

      Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

      canvas.setBitmap(b);
      Rect src = new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
      // Fits the preview inside the item size less padding while keeping its aspect ratio. For
      // example, a 300x200 item with 10 px padding and a 145x95 preview gives scale 2, a 290x190
      // result and a 5,5 offset.
      float scale = Math.min((float) (width - outlinePadding) / previewBitmap.getWidth(),
          (float) (height - outlinePadding) / previewBitmap.getHeight());
      int scaledWidth = (int) (previewBitmap.getWidth() * scale);
      int scaledHeight = (int) (previewBitmap.getHeight() * scale);

      Rect dest = new Rect(0, 0, scaledWidth, scaledHeight);
      dest.offset((width - scaledWidth) / 2, (height - scaledHeight) / 2);
      canvas.drawBitmap(previewBitmap, src, dest, null);
      PreviewCanvasHelper.obtain(mView.getContext()).applyOutline(b, canvas);
      canvas.setBitmap(null);
      return b;
    }
  }
}
