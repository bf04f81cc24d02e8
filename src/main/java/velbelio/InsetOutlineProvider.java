package velbelio;

import android.graphics.Rect;

/**
 * Inset outline provider that calculates the rounded rect between the startRect and
 * endRect at a given progress.
 */
public final class InsetOutlineProvider extends AnimatedOutlineProvider {
    private final float startRadius;
    private final float endRadius;
    private final Rect startRect;
    private final Rect endRect;
    // Flag 1 keeps the top edge, flag 2 the bottom edge; an edge without its flag
    // is extended by the radius.
    private final int insetFlags;

    public InsetOutlineProvider(float startRadius, float endRadius, Rect startRect,
            Rect endRect) {
        // Flags 3 keep both the top and bottom edges.
        this(startRadius, endRadius, startRect, endRect, 3);
    }

    public InsetOutlineProvider(float startRadius, float endRadius, Rect startRect, Rect endRect,
            int insetFlags) {
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.startRect = startRect;
        this.endRect = endRect;
        this.insetFlags = insetFlags;
    }

    @Override
    public void setProgress(float progress) {
        float remainingProgress = 1 - progress;
        // Linear interpolation. For example, radius 0 to 20 at progress 0.25 gives 5.
        radius = startRadius * remainingProgress + endRadius * progress;
        // The int casts truncate toward zero.
        outlineRect.left = (int) (startRect.left * remainingProgress + (endRect.left * progress));
        outlineRect.top = (int) (startRect.top * remainingProgress + (endRect.top * progress));
        if ((insetFlags & 1) == 0) {
            // Moves the top edge up by the radius. For example, top 100 with radius 12.5 gives 87,
            // because the result is truncated to int.
            outlineRect.top -= radius;
        }
        outlineRect.right = (int) (startRect.right * remainingProgress +
                (endRect.right * progress));
        outlineRect.bottom = (int) (startRect.bottom * remainingProgress +
                (endRect.bottom * progress));
        if ((insetFlags & 2) == 0) {
            outlineRect.bottom += radius;
        }
    }
}
