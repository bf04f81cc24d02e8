/*
 * Draws a two-stroke caret inside its bounds and reshapes it from caretProgress on each draw.
 * Setting the progress, alpha or colour filter invalidates it, so it is redrawn.
 */
package velbelio;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A caret of two strokes: at progress 1 it points up, at -1 down, at 0 it is a flat line.
 * CaretController animates the "caretProgress" property.
 */
public final class CaretDrawable extends Drawable {
    float caretProgress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CaretDrawable() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public float getCaretProgress() {
        return caretProgress;
    }

    public void setCaretProgress(float progress) {
        caretProgress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Stroke width scales with the height, with 1 px as the minimum, and the ends are inset by
        // one stroke so the round caps stay inside the bounds. For example, at height 24 the
        // stroke is 4 and tipOffset at progress 1 is 1 × (12 − 4) = 8. The ends then sit 4 below
        // the centre and the tip 4 above it.
        float stroke = Math.max(1f, bounds.height() / 6f);
        paint.setStrokeWidth(stroke);
        float left = bounds.left + stroke;
        float right = bounds.right - stroke;
        float centerY = bounds.exactCenterY();
        // The tip moves up by half the free height at progress 1, down at -1.
        float tipOffset = caretProgress * (bounds.height() / 2f - stroke);
        path.reset();
        path.moveTo(left, centerY + tipOffset / 2f);
        path.lineTo(bounds.exactCenterX(), centerY - tipOffset / 2f);
        path.lineTo(right, centerY + tipOffset / 2f);
        canvas.drawPath(path, paint);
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
        // Translucent because only the strokes are painted and the rest of the bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
