/*
 * Renders the dragged shortcut's icon into square bitmaps sized from the launcher's icon size. It
 * makes an ALPHA_8 mask that PreviewCanvasHelper outlines for the shadow, and an ARGB_8888 copy
 * for the drag view. The icon is the view's background, or a BubbleTextView's icon when there is
 * no background. applyDragTransform then shifts the drag location so the bitmap centres on the
 * icon inside the view, and returns the scale to draw it at.
 */
package velbelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welrovan.android.BubbleTextView;
import com.welrovan.android.Launcher;

public final class ShortcutDragShadowBuilder extends DragShadowBuilder {
    private final Point offset;

    public ShortcutDragShadowBuilder(View view, Point offset) {
        super(view);
        this.offset = offset;
    }

    @Override
    public final Bitmap createShadowBitmap(Canvas canvas) {
        Bitmap bitmap = this.drawIconToBitmap(canvas, Bitmap.Config.ALPHA_8);
        PreviewCanvasHelper.obtain(this.mView.getContext()).applyOutline(bitmap, canvas);
        // Detaching the bitmap stops later drawing on the shared canvas from changing the returned
        // bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public final Bitmap createDragBitmap(Canvas canvas) {
        Bitmap bitmap = this.drawIconToBitmap(canvas, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(null);
        return bitmap;
    }

    // Draws the icon scaled to the launcher icon size, with a 1px border on each side.
    private Bitmap drawIconToBitmap(Canvas canvas, Bitmap.Config config) {
        Drawable icon = this.getDrawable();
        Rect iconBounds = getDrawableBounds(icon);
        int iconSize = Launcher.getLauncher(this.mView.getContext()).deviceProfile.iconSizePx;
        // With an icon size of 48 px the bitmap is 50 x 50, leaving one pixel free on every edge.
        int bitmapSize = iconSize + 2;
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, config);
        canvas.setBitmap(bitmap);
        canvas.save();
        canvas.translate(1.0F, 1.0F);
        canvas.scale((float)iconSize / (float)iconBounds.width(), (float)iconSize / (float)iconBounds.height(), 0.0F, 0.0F);
        canvas.translate((float)iconBounds.left, (float)iconBounds.top);
        icon.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    private Drawable getDrawable() {
        Drawable icon = this.mView.getBackground();
        if (icon == null && this.mView instanceof BubbleTextView) {
            BubbleTextView targetView = (BubbleTextView)this.mView;
            icon = targetView.getIcon();
        }

        return icon;
    }

    @Override
    public final float applyDragTransform(Bitmap bmp, int[] viewLoc) {
        Launcher launcher = Launcher.getLauncher(this.mView.getContext());
        int shortcutIconWidth = getDrawableBounds(this.getDrawable()).width();
        float f = launcher.dragLayer.getLocationInDragLayer(this.mView, viewLoc);
        int paddingStart = this.mView.getPaddingStart();
        // In right-to-left layouts the icon sits at the end, so its offset is the view width minus
        // the icon width minus the start padding.
        int padded = LauncherUtils.isRtl(this.mView.getResources()) ? this.mView.getWidth() - shortcutIconWidth - paddingStart : paddingStart;
        float scaledIconWidth = (float)shortcutIconWidth * f;
        // Example: padding 8, scale 1, icon width 48, bitmap width 50 and zero offset gives 8 +
        // (48 - 50) / 2 = 7.
        viewLoc[0] += Math.round((float)padded * f + (scaledIconWidth - (float)bmp.getWidth()) / 2.0F + (float)this.offset.x);
        viewLoc[1] += Math.round((f * (float)this.mView.getHeight() - (float)bmp.getHeight()) / 2.0F + (float)this.offset.y);
        return scaledIconWidth / (float)launcher.deviceProfile.iconSizePx;
    }
}
