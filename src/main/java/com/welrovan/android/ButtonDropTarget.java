package com.welrovan.android;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import velbelio.DragObject;
import velbelio.DragSource;
import velbelio.DropTarget;
import velbelio.ItemInfo;
import velbelio.WidgetDragController;

/**
 * A button of the drop target bar that acts on the item dropped on it. It shows while a drag of
 * an item it takes runs, and takes its hover colour while the item is over it.
 */
public abstract class ButtonDropTarget extends TextView implements DropTarget, WidgetDragController.Listener {
    protected final Launcher launcher;
    protected int hoverColor;
    protected Drawable drawable;
    private final int mTextColor;

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.getLauncher(context);
        mTextColor = getCurrentTextColor();
    }

    protected void setDrawable(int resId) {
        drawable = getResources().getDrawable(resId, null);
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    protected abstract boolean acceptDrop(DragSource source, ItemInfo info);

    /** Acts on the dropped item once its drop animation ends. */
    abstract void onUninstallDrop(DragObject.DragSource dragSource);

    @Override
    public boolean isDropEnabled() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean acceptDrop(DragObject.DragSource dragObject) {
        return acceptDrop(dragObject.source, dragObject.dragInfo);
    }

    @Override
    public void onDragEnter(DragObject.DragSource dragObject) {
        setTextColor(hoverColor);
        if (drawable != null) {
            drawable.setColorFilter(hoverColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onDragExit(DragObject.DragSource dragObject) {
        setTextColor(mTextColor);
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    @Override
    public void onDrop(DragObject.DragSource dragObject) {
        onDragEnd(dragObject);
        animateDrop(dragObject, new PointF(dragObject.x, dragObject.y));
    }

    /** The drag of dragSource ended on this target. */
    public void onDragEnd(DragObject.DragSource dragSource) {
        onDragExit(dragSource);
    }

    public void animateDrop(DragObject.DragSource dragSource, PointF fromPoint) {
        launcher.exitDragMode();
        onUninstallDrop(dragSource);
        WidgetDragController.completeDrop(dragSource);
    }

    /** A drag starts: the button shows only for an item it takes. */
    @Override
    public void onDrop(DropTarget.DragInfo target, DragObject options) {
        DragObject.DragSource d = (DragObject.DragSource) target;
        setVisibility(acceptDrop(d.source, d.dragInfo) ? VISIBLE : GONE);
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        launcher.dragLayer.getDescendantRectRelativeToSelf(this, outRect);
    }

    /**
     * Where a dropped item's picture of viewWidth by viewHeight lands so that its icon of
     * drawableWidth by drawableHeight covers this button's icon, in the drag layer.
     */
    protected Rect getIconBounds(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        Rect to = new Rect();
        launcher.dragLayer.getDescendantRectRelativeToSelf(this, to);
        int left = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? to.right - getPaddingRight() - drawableWidth : to.left + getPaddingLeft();
        int top = to.top + (getMeasuredHeight() - drawableHeight) / 2;
        to.set(left, top, left + drawableWidth, top + drawableHeight);
        to.offset(-(viewWidth - drawableWidth) / 2, -(viewHeight - drawableHeight) / 2);
        return to;
    }
}
