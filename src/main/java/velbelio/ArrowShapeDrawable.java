/*
 * Draws a filled rectangle, with or without rounded corners, that has a triangular pointer on one
 * side, plus an optional border in a second colour. The constructor builds every path once from
 * the given RectF. addShape picks the side from the shape's value and decides whether corners are
 * rounded, and the add* methods trace the outline. With a border, the border path traces the full
 * outline and the fill path traces the same outline pulled in by borderWidth, and draw paints the
 * border first so the fill covers all of it but a surrounding band. Later setBounds calls do not
 * change the paths.
 */
package velbelio;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Path coordinates are absolute values computed from the constructor's RectF, not from the bounds
 * the framework assigns.
 */
@Deprecated
public final class ArrowShapeDrawable extends Drawable {
    /**
     * Held by reference from the constructor; the paths read it once there, while the intrinsic
     * size reads it on every call.
     */
    private RectF bounds;
    /**
     * Horizontal extent of the pointer: its depth for left and right pointers, and its base length
     * for top and bottom ones.
     */
    private float arrowWidth;
    /**
     * Vertical extent of the pointer: its base length for left and right pointers, and its depth
     * for top and bottom ones.
     */
    private float arrowHeight;
    /**
     * Where the pointer's base starts. For left and right pointers it is a y value used as an
     * absolute coordinate, without adding bounds.top. For top and bottom pointers it is an x
     * distance from bounds.left.
     */
    private float arrowOffset;
    /**
     * Also serves as the inset of the fill path; zero or less means no border objects are created.
     */
    private float borderWidth;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This and borderPath are created only when borderWidth > 0 and stay null otherwise, so draw
     * must keep its borderWidth check before using them.
     */
    private Paint borderPaint;
    private Path borderPath;
    private Path fillPath = new Path();
    /**
     * Zero or less selects the sharp-cornered paths in addShape.
     */
    private float cornerRadius;

    /**
     * Builds the paths immediately, so every field that addShape and the add* methods read must be
     * assigned before the addShape calls.
     */
    public ArrowShapeDrawable(RectF bounds, ShapeType shape, float w, float h,
                              float offset, float radius, int color,
                              float borderWidth, int borderColor) {
        this.bounds = bounds;
        arrowWidth = w;
        arrowHeight = h;
        arrowOffset = offset;
        cornerRadius = radius;

        fillPaint.setColor(color);

        this.borderWidth = borderWidth;
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);

            borderPath = new Path();
            // The fill is inset by the border width and the border path is not, so the border
            // colour shows as a band about borderWidth wide around the fill.
            addShape(shape, fillPath, borderWidth);
            addShape(shape, borderPath, 0);
        }else{
            addShape(shape, fillPath, 0);
        }
    }

    /**
     * Only defers to Drawable: the paths keep the coordinates computed in the constructor, so the
     * shape is drawn at the constructor's RectF whatever bounds are set.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    /**
     * Border first, then fill on top; reversing the order would hide the fill under the larger
     * border path.
     */
    @Override
    public void draw(Canvas canvas) {
        if (borderWidth > 0) {
            canvas.drawPath(borderPath, borderPaint);
        }
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * Only the fill paint receives the alpha and, in setColorFilter, the filter; the border paint
     * keeps its own.
     */
    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
    }

    /**
     * Reported as translucent for any colour, since the area outside the shape is left unpainted.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Truncates the float size, e.g. a width of 120.7 gives 120; getIntrinsicHeight does the same.
     */
    @Override
    public int getIntrinsicWidth() {
        return (int) bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) bounds.height();
    }

    /**
     * Maps shape.value 0 to 3 to a left, right, top or bottom pointer; any other value adds
     * nothing and leaves the path empty. When cornerRadius is positive but the inset exceeds it,
     * the sharp variant is used instead. For example, radius 4 with border 6 gives a rounded
     * border path and a sharp fill path. The early return in those branches has the same effect as
     * the break.
     */
    private void addShape(ShapeType shape, Path path, float inset) {
        switch (shape.value) {
            case 0: {
                if (cornerRadius <= 0) {
                    addLeftArrow(bounds, path, inset);
                } else {

                    if (inset > 0 && inset > cornerRadius) {
                        addLeftArrow(bounds, path, inset);
                        return;
                    }
                    addRoundedLeftArrow(bounds, path, inset);
                }
                break;
            }
            case 1: {
                if (cornerRadius <= 0) {
                    addRightArrow(bounds, path, inset);
                } else {

                    if (inset > 0 && inset > cornerRadius) {
                        addRightArrow(bounds, path, inset);
                        return;
                    }
                    addRoundedRightArrow(bounds, path, inset);
                }
                break;
            }
            case 2: {
                if (cornerRadius <= 0) {
                    addTopArrow(bounds, path, inset);
                } else {

                    if (inset > 0 && inset > cornerRadius) {
                        addTopArrow(bounds, path, inset);
                        return;
                    }
                    addRoundedTopArrow(bounds, path, inset);
                }
                break;
            }
            case 3: {
                if (cornerRadius <= 0) {
                    addBottomArrow(bounds, path, inset);
                } else {

                    if (inset > 0 && inset > cornerRadius) {
                        addBottomArrow(bounds, path, inset);
                        return;
                    }
                    addRoundedBottomArrow(bounds, path, inset);
                }
                break;
            }
        }
    }

    /**
     * Traces the top, right and bottom edges clockwise from the body's top-left corner, then goes
     * up the body's left side into the pointer. With arrowWidth 10, arrowHeight 20, arrowOffset 30
     * and inset 0, the pointer base runs from y 30 to 50 at x left+10, and the tip sits at (left,
     * 40). With inset 2, the base shrinks to y 31 to 49 at x left+12 and the tip moves to left+4.
     */
    private void addLeftArrow(RectF bounds, Path path, float inset) {
        path.moveTo(arrowWidth + bounds.left + inset, bounds.top + inset);
        path.lineTo(bounds.width() - inset, bounds.top + inset);
        path.lineTo(bounds.right - inset, bounds.bottom - inset);
        path.lineTo(bounds.left + arrowWidth + inset, bounds.bottom - inset);
        path.lineTo(bounds.left + arrowWidth + inset, (arrowHeight + arrowOffset) - (inset / 2));
        path.lineTo(bounds.left + inset + inset, (arrowHeight / 2) + arrowOffset);
        path.lineTo(bounds.left + arrowWidth + inset, (arrowOffset) + (inset / 2));
        path.lineTo(bounds.left + arrowWidth + inset, bounds.top + inset);
        path.close();
    }

    /**
     * Same outline as addLeftArrow, with each body corner replaced by a quarter arc. Path.arcTo
     * takes degrees measured clockwise from the positive x axis on screen, so start 270 with sweep
     * 90 turns from the top edge onto the right edge. arcTo also joins the arc's start to the
     * current point with a straight line.
     */
    private void addRoundedLeftArrow(RectF bounds, Path path, float inset) {
        path.moveTo(arrowWidth + bounds.left + cornerRadius + inset, bounds.top + inset);
        path.lineTo((bounds.width()) - cornerRadius - inset, (bounds.top) + inset);
        RectF topRightCorner = new RectF(
                (bounds.right) - cornerRadius,
                bounds.top + inset,
                (bounds.right) - inset,
                (bounds.top) + cornerRadius);
        path.arcTo(topRightCorner, 270, 90);
        path.lineTo((bounds.right) - inset, (bounds.bottom) - cornerRadius - inset);
        RectF bottomRightCorner = new RectF(
                (bounds.right) - cornerRadius,
                (bounds.bottom) - cornerRadius,
                (bounds.right) - inset,
                (bounds.bottom) - inset);
        path.arcTo(bottomRightCorner, 0, 90);
        path.lineTo(bounds.left + arrowWidth + cornerRadius + inset, (bounds.bottom) - inset);
        RectF bottomLeftCorner = new RectF(
                bounds.left + arrowWidth + inset,
                (bounds.bottom) - cornerRadius,
                (bounds.left) + cornerRadius + arrowWidth,
                (bounds.bottom) - inset);
        path.arcTo(bottomLeftCorner, 90, 90);

        // After the bottom-left arc, the path runs into the same three pointer points as the sharp
        // variant.
        path.lineTo(bounds.left + arrowWidth + inset, (arrowHeight + arrowOffset) - (inset / 2));
        path.lineTo(bounds.left + inset + inset, (arrowHeight / 2) + arrowOffset);
        path.lineTo(bounds.left + arrowWidth + inset, (arrowOffset) + (inset / 2));
        path.lineTo(bounds.left + arrowWidth + inset, bounds.top + cornerRadius + inset);
        RectF topLeftCorner = new RectF(
                bounds.left + arrowWidth + inset,
                bounds.top + inset,
                (bounds.left) + cornerRadius + arrowWidth,
                (bounds.top) + cornerRadius);
        path.arcTo(topLeftCorner, 180, 90);

        path.close();
    }

    /**
     * Starts on the body's top edge at the pointer offset and crosses the pointer, whose base runs
     * from left+arrowOffset to left+arrowOffset+arrowWidth and whose tip sits at its middle, at
     * top+2*inset. It then goes clockwise around the body. For example, arrowWidth 16, arrowOffset
     * 20, arrowHeight 8 and inset 0 put the tip at (left+28, top) and the body's top edge at
     * top+8.
     */
    private void addTopArrow(RectF bounds, Path path, float inset) {
        path.moveTo((bounds.left) + arrowOffset + inset, (bounds.top) + arrowHeight + inset);
        path.lineTo((bounds.left + arrowOffset) + (inset / 2), (bounds.top) + arrowHeight + inset);
        path.lineTo((bounds.left + (arrowWidth / 2) + arrowOffset), bounds.top + inset + inset);
        path.lineTo((bounds.left + arrowWidth + arrowOffset) - (inset / 2), (bounds.top) + arrowHeight + inset);

        path.lineTo((bounds.right) - inset, (bounds.top) + arrowHeight + inset);
        path.lineTo((bounds.right) - inset, (bounds.bottom) - inset);
        path.lineTo((bounds.left) + inset, (bounds.bottom) - inset);
        path.lineTo((bounds.left) + inset, (bounds.top) + arrowHeight + inset);
        path.lineTo((bounds.left) + arrowOffset + inset, (bounds.top) + arrowHeight + inset);

        path.close();
    }

    /**
     * Math.min keeps the start point no further right than the pointer's base, e.g. radius 8 and
     * offset 5 start at left+5+inset. The top corner ovals are shifted down by arrowHeight because
     * the body begins below the pointer.
     */
    private void addRoundedTopArrow(RectF bounds, Path path, float inset) {
        path.moveTo(
                (bounds.left) + Math.min(arrowOffset, cornerRadius) + inset,
                (bounds.top) + arrowHeight + inset);
        path.lineTo((bounds.left + arrowOffset) + (inset / 2), (bounds.top) + arrowHeight + inset);
        path.lineTo((bounds.left + (arrowWidth / 2) + arrowOffset), bounds.top + inset + inset);
        path.lineTo((bounds.left + arrowWidth + arrowOffset) - (inset / 2), (bounds.top) + arrowHeight + inset);

        path.lineTo((bounds.right) - cornerRadius - inset, (bounds.top) + arrowHeight + inset);

        RectF topRightCorner = new RectF(
                (bounds.right) - cornerRadius,
                (bounds.top) + arrowHeight + inset,
                (bounds.right) - inset,
                (bounds.top) + cornerRadius + arrowHeight);
        path.arcTo(topRightCorner, 270, 90);

        path.lineTo((bounds.right) - inset, (bounds.bottom) - cornerRadius - inset);
        RectF bottomRightCorner = new RectF(
                (bounds.right) - cornerRadius,
                (bounds.bottom) - cornerRadius,
                (bounds.right) - inset,
                (bounds.bottom) - inset);
        path.arcTo(bottomRightCorner, 0, 90);

        path.lineTo((bounds.left) + cornerRadius + inset, (bounds.bottom) - inset);
        RectF bottomLeftCorner = new RectF(
                (bounds.left) + inset,
                (bounds.bottom) - cornerRadius,
                (bounds.left) + cornerRadius,
                (bounds.bottom) - inset);
        path.arcTo(bottomLeftCorner, 90, 90);

        path.lineTo((bounds.left) + inset, (bounds.top) + arrowHeight + cornerRadius + inset);

        RectF topLeftCorner = new RectF(
                (bounds.left) + inset,
                (bounds.top) + arrowHeight + inset,
                (bounds.left) + cornerRadius,
                (bounds.top) + cornerRadius + arrowHeight);
        path.arcTo(topLeftCorner, 180, 90);
        // close adds the last segment from the end of the top-left arc back to the start point on
        // the top edge.
        path.close();
    }

    /**
     * Mirror of addLeftArrow: the body's right side is arrowWidth in from the right edge, and the
     * pointer base there spans y arrowOffset to arrowOffset+arrowHeight. The tip sits at
     * right-2*inset, halfway along the base.
     */
    private void addRightArrow(RectF bounds, Path path, float inset) {
        path.moveTo(bounds.left + inset, bounds.top + inset);
        path.lineTo((bounds.width()) - arrowWidth - inset, bounds.top + inset);
        path.lineTo((bounds.right - arrowWidth) - inset, (arrowOffset) + (inset / 2));
        path.lineTo((bounds.right) - inset - inset, (arrowOffset) + (arrowHeight / 2));
        path.lineTo(bounds.right - arrowWidth - inset, (this.arrowOffset + arrowHeight) - (inset / 2));
        path.lineTo((bounds.right) - arrowWidth - inset, bounds.bottom - inset);
        path.lineTo(bounds.left + inset, bounds.bottom - inset);
        path.lineTo(bounds.left + inset, bounds.top + inset);
        path.close();
    }

    /**
     * The two right-hand corner ovals are shifted left by arrowWidth so they round the body beside
     * the pointer. No lineTo comes between the bottom-left and top-left arcs, because arcTo itself
     * adds the straight segment up the left edge to the arc's start.
     */
    private void addRoundedRightArrow(RectF bounds, Path path, float inset) {
        path.moveTo(bounds.left + cornerRadius + inset, bounds.top + inset);
        path.lineTo(
                (bounds.width() - cornerRadius) - arrowWidth - inset,
                (bounds.top) + inset);

        RectF topRightCorner = new RectF(
                (bounds.right) - cornerRadius - arrowWidth,
                (bounds.top) + inset,
                (bounds.right) - arrowWidth - inset,
                (bounds.top) + cornerRadius);
        path.arcTo(topRightCorner, 270, 90);

        path.lineTo((bounds.right - arrowWidth) - inset, (arrowOffset) + (inset / 2));
        path.lineTo((bounds.right) - inset - inset, (arrowOffset) + (arrowHeight / 2));
        path.lineTo((bounds.right - arrowWidth) - inset, (this.arrowOffset + arrowHeight) - (inset / 2));
        path.lineTo((bounds.right) - arrowWidth - inset, (bounds.bottom) - cornerRadius - inset);

        RectF bottomRightCorner = new RectF(
                (bounds.right) - cornerRadius - arrowWidth,
                (bounds.bottom) - cornerRadius,
                (bounds.right) - arrowWidth - inset,
                (bounds.bottom) - inset);
        path.arcTo(bottomRightCorner, 0, 90);

        path.lineTo(bounds.left + arrowWidth + inset, bounds.bottom - inset);

        RectF bottomLeftCorner = new RectF(
                (bounds.left) + inset,
                (bounds.bottom) - cornerRadius,
                (bounds.left) + cornerRadius,
                (bounds.bottom) - inset);
        path.arcTo(bottomLeftCorner, 90, 90);


        RectF topLeftCorner = new RectF(
                (bounds.left) + inset,
                (bounds.top) + inset,
                (bounds.left) + cornerRadius,
                (bounds.top) + cornerRadius);

        path.arcTo(topLeftCorner, 180, 90);
        path.close();
    }

    /**
     * Traces clockwise from the top-left down to the body's bottom edge at bottom-arrowHeight,
     * then crosses the pointer from right to left with its tip at bottom-2*inset. For example,
     * arrowWidth 16, arrowOffset 20 and inset 0 put the tip at (left+28, bottom).
     */
    private void addBottomArrow(RectF bounds, Path path, float inset) {
        path.moveTo(bounds.left + inset, bounds.top + inset);
        path.lineTo(bounds.right - inset, bounds.top + inset);
        path.lineTo(bounds.right - inset, (bounds.bottom) - arrowHeight - inset);
        path.lineTo((bounds.left + arrowWidth + arrowOffset) - (inset / 2), (bounds.bottom) - arrowHeight - inset);

        path.lineTo((bounds.left + arrowOffset + (arrowWidth / 2)), (bounds.bottom) - inset - inset);
        path.lineTo((bounds.left + arrowOffset) + (inset / 2), (bounds.bottom) - arrowHeight - inset);

        path.lineTo((bounds.left) + arrowOffset + inset, (bounds.bottom) - arrowHeight - inset);

        path.lineTo((bounds.left) + inset, (bounds.bottom) - arrowHeight - inset);
        path.lineTo((bounds.left) + inset, (bounds.top) + inset);
        path.close();
    }

    /**
     * The bottom corner ovals are lifted by arrowHeight so they round the body, not the pointer.
     * The point after the pointer is clamped to left+min(cornerRadius, arrowOffset)+inset, so
     * offset 5 with radius 8 gives left+5+inset.
     */
    private void addRoundedBottomArrow(RectF bounds, Path path, float inset) {
        path.moveTo(bounds.left + cornerRadius + inset, bounds.top + inset);
        path.lineTo(bounds.width() - cornerRadius - inset, bounds.top + inset);

        RectF topRightCorner = new RectF(
                (bounds.right) - cornerRadius,
                (bounds.top) + inset,
                (bounds.right) - inset,
                (bounds.top) + cornerRadius);
        path.arcTo(topRightCorner, 270, 90);

        path.lineTo(bounds.right - inset, (bounds.bottom) - arrowHeight - cornerRadius - inset);

        RectF bottomRightCorner = new RectF(
                (bounds.right) - cornerRadius,
                (bounds.bottom) - cornerRadius - arrowHeight,
                (bounds.right) - inset,
                (bounds.bottom) - arrowHeight - inset);
        path.arcTo(bottomRightCorner, 0, 90);

        path.lineTo((bounds.left + arrowWidth + arrowOffset) - (inset / 2), (bounds.bottom) - arrowHeight - inset);

        path.lineTo((bounds.left + arrowOffset + (arrowWidth / 2)), (bounds.bottom) - inset - inset);
        path.lineTo((bounds.left + arrowOffset) + (inset / 2), (bounds.bottom) - arrowHeight - inset);

        path.lineTo((bounds.left) + Math.min(cornerRadius, arrowOffset) + inset, (bounds.bottom) - arrowHeight - inset);

        RectF bottomLeftCorner = new RectF(
                (bounds.left) + inset,
                (bounds.bottom) - cornerRadius - arrowHeight,
                (bounds.left) + cornerRadius,
                (bounds.bottom) - arrowHeight - inset);
        path.arcTo(bottomLeftCorner, 90, 90);

        path.lineTo((bounds.left) + inset, (bounds.top) + cornerRadius + inset);
        RectF topLeftCorner = new RectF(
                (bounds.left) + inset,
                (bounds.top) + inset,
                (bounds.left) + cornerRadius,
                (bounds.top) + cornerRadius);
        path.arcTo(topLeftCorner, 180, 90);
        path.close();
    }
}
