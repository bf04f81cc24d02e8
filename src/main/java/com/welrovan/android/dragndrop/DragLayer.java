package com.welrovan.android.dragndrop;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrovan.android.Launcher;

import velbelio.DragView;
import velbelio.Utilities;

/**
 * The launcher's top view: while a drag runs it hands every touch to the drag controller, and the
 * dragged pictures and drop animations are drawn in it.
 */
public class DragLayer extends FrameLayout {
    /** animateView's end style: the animated view leaves the layer at the end. */
    public static final int ANIMATION_END_DISAPPEAR = 0;
    public static final int ANIMATION_END_REMAIN_VISIBLE = 2;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return Launcher.getLauncher(getContext()).dragController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return Launcher.getLauncher(getContext()).dragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /** Puts view's position in this layer into coord and returns its scale relative to the layer. */
    public float getLocationInDragLayer(View view, int[] coord) {
        coord[0] = 0;
        coord[1] = 0;
        return Utilities.getDescendantCoordRelativeToAncestor(view, this, coord, false);
    }

    public void getDescendantRectRelativeToSelf(View view, Rect outRect) {
        int[] coord = new int[2];
        float scale = getLocationInDragLayer(view, coord);
        outRect.set(coord[0], coord[1], (int) (coord[0] + scale * view.getMeasuredWidth()),
                (int) (coord[1] + scale * view.getMeasuredHeight()));
    }

    /**
     * Animates to (a drop animation made for view) from its startPoint into its finalRect, then
     * runs onComplete; with ANIMATION_END_DISAPPEAR it then leaves the layer.
     */
    public void animateView(DragView view, DragView to, int duration, TimeInterpolator interpolator,
            Runnable onComplete, int animationEndStyle, View anchorView) {
        if (to.getParent() == null) {
            addView(to, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        to.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        final float fromX = to.startPoint.x - to.getMeasuredWidth() / 2f;
        final float fromY = to.startPoint.y - to.getMeasuredHeight() / 2f;
        final float toX = to.finalRect.exactCenterX() - to.getMeasuredWidth() / 2f;
        final float toY = to.finalRect.exactCenterY() - to.getMeasuredHeight() / 2f;
        final float toScale = to.getMeasuredWidth() == 0 ? 1f : (float) to.finalRect.width() / to.getMeasuredWidth();
        view.setVisibility(INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float p = (float) a.getAnimatedValue();
            to.setTranslationX(fromX + (toX - fromX) * p);
            to.setTranslationY(fromY + (toY - fromY) * p);
            to.setScaleX(1f + (toScale - 1f) * p);
            to.setScaleY(1f + (toScale - 1f) * p);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
                if (animationEndStyle == ANIMATION_END_DISAPPEAR) {
                    removeView(to);
                }
            }
        });
        animator.start();
    }
}
