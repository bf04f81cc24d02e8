package velbelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The base of the launcher's own icon drawables. */
public abstract class BaseDrawable extends Drawable {

    /** The icon as the subclass last drew it, the size of the bounds; drawn over them. */
    protected Bitmap maskBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** How the drawer's fast scroll shows an icon: as usual, its section's target, or another's. */
    public enum FastScrollFocusState {
        NORMAL,
        FAST_SCROLL_HIGHLIGHTED,
        FAST_SCROLL_UNHIGHLIGHTED
    }
}
