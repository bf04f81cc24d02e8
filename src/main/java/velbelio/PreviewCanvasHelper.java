package velbelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Turns a drag shadow's picture into its outline: the shape's edge, blurred outwards, drawn over a
 * cleared bitmap (the drop place shown while dragging).
 */
public final class PreviewCanvasHelper {
    private static PreviewCanvasHelper sInstance;

    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private PreviewCanvasHelper(Context context) {
        float radius = context.getResources().getDisplayMetrics().density * 2f;
        mBlurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
        mBlurPaint.setColor(Color.WHITE);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public static PreviewCanvasHelper obtain(Context context) {
        if (sInstance == null) {
            sInstance = new PreviewCanvasHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Replaces the picture in bitmap (drawn on canvas) by its outline. */
    public void applyOutline(Bitmap bitmap, Canvas canvas) {
        Bitmap shape = bitmap.extractAlpha();
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(shape, 0, 0, mBlurPaint);
        canvas.drawBitmap(shape, 0, 0, mErasePaint);
        shape.recycle();
    }
}
