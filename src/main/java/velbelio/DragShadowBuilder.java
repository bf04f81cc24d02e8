package velbelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welrovan.android.Launcher;

/**
 * The picture of an item while it is dragged, made from the view it is dragged from. The padding
 * leaves room around it for its outline.
 */
public abstract class DragShadowBuilder {
    protected final View mView;
    public final int previewPadding;
    public final int outlinePadding;

    public DragShadowBuilder(View view) {
        mView = view;
        float density = view.getResources().getDisplayMetrics().density;
        outlinePadding = Math.round(2 * density);
        previewPadding = outlinePadding * 2;
    }

    /** The outline of the item, where it will drop. */
    public abstract Bitmap createShadowBitmap(Canvas canvas);

    /** The picture that follows the touch: the view as it is drawn. */
    public Bitmap createDragBitmap(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        mView.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Sets viewLoc to where bmp starts in the drag layer, centred on the view, and returns the
     * view's scale there.
     */
    public float applyDragTransform(Bitmap bmp, int[] viewLoc) {
        float scale = Launcher.getLauncher(mView.getContext()).dragLayer.getLocationInDragLayer(mView, viewLoc);
        viewLoc[0] = Math.round(viewLoc[0] - (bmp.getWidth() - scale * mView.getWidth()) / 2);
        viewLoc[1] = Math.round(viewLoc[1] - (bmp.getHeight() - scale * mView.getHeight()) / 2);
        return scale;
    }

    /** The drawable's bounds moved to 0, 0; its intrinsic size while it has none. */
    public static Rect getDrawableBounds(Drawable d) {
        Rect bounds = d.copyBounds();
        if (bounds.isEmpty()) {
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } else {
            bounds.offsetTo(0, 0);
        }
        return bounds;
    }
}
