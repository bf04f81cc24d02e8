package velbelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;

import com.welrovan.android.dragndrop.DragLayer;

/**
 * The picture of a dragged item in the drag layer: the one that follows the touch, or the one a
 * drop animation carries from where the item was let go (startPoint) into finalRect.
 */
public class DragView extends View {
    final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final PointF startPoint;
    public final Rect finalRect;

    public DragView(Context context, Bitmap bitmap) {
        super(context);
        mBitmap = bitmap;
        startPoint = null;
        finalRect = null;
    }

    public DragView(DragObject.DragSource dragObject, PointF from, Rect to, DragLayer dragLayer) {
        super(dragLayer.getContext());
        mBitmap = dragObject.dragView.mBitmap;
        startPoint = from;
        finalRect = to;
    }

    /** Tints the picture with color; 0 takes the tint off. */
    public void setColor(int color) {
        mPaint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    /** A drop animation takes longer the farther it goes, 200 to 500 ms. */
    public int getDuration() {
        if (startPoint == null || finalRect == null) {
            return 0;
        }
        float distance = (float) Math.hypot(finalRect.exactCenterX() - startPoint.x, finalRect.exactCenterY() - startPoint.y);
        return (int) (200 + 300 * Math.min(1f, distance / 1000f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }
}
