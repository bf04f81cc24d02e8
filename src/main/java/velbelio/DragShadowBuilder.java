package velbelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
}
