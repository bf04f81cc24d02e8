package velbelio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * @see InsetOutlineProvider
 */
public abstract class AnimatedOutlineProvider extends ViewOutlineProvider {
    protected Rect outlineRect = new Rect();
    protected float radius;

    /**
     * Creates an animator for this outline provider.  Note that the progress values supplied to
     * the outline provider of forward animation (reverse=false) are: 0 -> 1, and the progress
     * values supplied to the outline provider of reverse animation are: 1 -> 0.
     */
    public ValueAnimator createAnimator(final View view, boolean reverse) {
        // Reverse runs the progress values from 1 to 0 rather than reversing playback.
        ValueAnimator animator = ValueAnimator.ofFloat(reverse ?
                new float[]{1f, 0f} : new float[]{0f, 1f});
        float elevation = view.getElevation();

        animator.addListener(new AnimatorListenerAdapter() {
            // A separate flag per animator, so cancelling one does not affect others made by this
            // provider.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // Clipping starts only when the animation starts, so the view stays unclipped
                // until then.
                view.setOutlineProvider(AnimatedOutlineProvider.this);
                view.setClipToOutline(true);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset the outline provider to the background outline provider if the animator is
                // not cancelled.
                if (!cancelled) {
                    // Only a normal end restores the background outline and turns clipping off. A
                    // cancelled animation leaves this provider and clipping in place.
                    view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    view.setClipToOutline(false);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
                // invalidateOutline makes the view read getOutline again with the new rect. The
                // full redraw is skipped when LauncherUtils.skipViewInvalidate is set.
                view.invalidateOutline();
                if (!LauncherUtils.skipViewInvalidate) {
                    view.invalidate();
                }
            }
        });
        return animator;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(outlineRect, radius);
    }

    /**
     * Implementations update outlineRect and radius here, and getOutline reads them.
     */
    abstract void setProgress(float progress);
}
