/*
 * Drives a caret drawable from the drag progress of a container. During the middle of a drag the
 * caret is set straight from the velocity and then animated back to flat (0). When not dragging
 * near either end, it is animated to 1 or -1. The width of those end zones comes from
 * getThreshold, which depends on the layout and on whether a drag has started.
 */
package velbelio;

import android.animation.ObjectAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.welrovan.android.Launcher;
import com.welrovan.android.R;

public final class CaretController {

    private Launcher launcher;
    private CaretDrawable caretDrawable;
    private ObjectAnimator caretAnimator;
    boolean dragStarted;

    private float progress;

    public CaretController(CaretDrawable caretDrawable, Launcher launcherInstance) {
        launcher = launcherInstance;
        this.caretDrawable = caretDrawable;
        long duration = launcherInstance
                .getResources()
                .getInteger(R.integer.config_caretAnimationDuration);
        Interpolator interpolator = AnimationUtils
                .loadInterpolator(launcherInstance, android.R.interpolator.fast_out_slow_in);
        // The animator sets the drawable's caretProgress property by name; only the end value is
        // given, so each run starts from the property's current value.
        caretAnimator = ObjectAnimator
                .ofFloat(this.caretDrawable, "caretProgress", 0.0f);
        caretAnimator.setDuration(duration);
        caretAnimator.setInterpolator(interpolator);
    }

    public final void onDrag(float containerProgress, float velocity, boolean dragging) {
        if (getThreshold() < containerProgress && containerProgress < 1.0F - getThreshold()
                && !launcher.deviceProfile.isVerticalBarLayout()) {
            this.dragStarted = true;
            // Velocity is scaled by 1/0.7 and clamped to [-1, 1]; for example 0.35 gives 0.5 and
            // -2 gives -1.
            float progress = Math.max(-1.0F, Math.min(velocity / 0.7F, 1.0F));
            CaretDrawable caretDrawable = this.caretDrawable;
            caretDrawable.caretProgress = progress;
            caretDrawable.invalidateSelf();
            this.progress = progress;
            // The field is set to the velocity value first, so animateCaretTo(0) sees a change and
            // starts the return to flat.
            this.animateCaretTo(0.0F);
            return;
        }
        if (!dragging) {
            if (containerProgress <= getThreshold()) {
                animateCaretTo(1.0F);
                return;
            }
            if (containerProgress >= 1.0F - getThreshold()) {
                animateCaretTo(-1.0F);
            }
        }
    }

    private void animateCaretTo(float target) {
        // progress holds the last target, not the drawn value, so a repeated request for the same
        // target does not restart a running animation.
        if (Float.compare(progress, target) == 0) {
            return;
        }
        if (caretAnimator.isRunning()) {
            caretAnimator.cancel();
        }
        progress = target;
        caretAnimator.setFloatValues(new float[]{target});
        caretAnimator.start();
    }

    /**
     * In the vertical bar layout 0.5 makes every non-drag position pick an end: p <= 0.5 gives 1
     * and anything above gives -1. Before a drag starts the middle zone is all of 0 < p < 1. After
     * a drag starts, for example p = 0.01 while not dragging is <= 0.015 and animates to 1.
     */
    private float getThreshold() {
        if (launcher.deviceProfile.isVerticalBarLayout()) {
            return 0.5F;
        }
        if (dragStarted) {
            return 0.015F;
        }
        return 0.0F;
    }

}
