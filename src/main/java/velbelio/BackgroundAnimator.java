/*
 * Swaps a view's background for a pulsing colour drawable, then on stop either fades the whole
 * view out or fades the pulse colour to transparent. startAnimation installs a PulseDrawable
 * running an endlessly reversing ARGB animator; stop finds it on the view, cancels it and starts
 * the exit animation. Subclasses override restore to react when stopping.
 */
package velbelio;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public abstract class BackgroundAnimator<V extends View> {
    V view;

    /**
     * Captured by init at construction; onReset puts this back, not any background set later.
     */
    Drawable originalBackground;

    /**
     * Read when startAnimation runs; selects the reversed start and end colours.
     */
    protected boolean isReversed;


    public BackgroundAnimator(V view) {
        this.view = view;
        init();
    }

    protected void init() {
        originalBackground = view.getBackground();
    }

    public void startAnimation(boolean toRemovePiece) {
        PulseDrawable pulseDrawable = new PulseDrawable();

        // Setting it as the background is what lets stop find the pulse again with instanceof.
        this.view.setBackgroundDrawable(pulseDrawable);
        pulseDrawable.fadeView = toRemovePiece;
        V view = this.view;
        boolean isReversed = this.isReversed;
        pulseDrawable.viewRef = new WeakReference<>(view);
        // Each leg lasts 750 ms and REVERSE repeats forever, so one start-end-start cycle takes
        // 1.5 s; ArgbEvaluator blends the int colours per channel.
        pulseDrawable.animator = ValueAnimator.ofInt(
                isReversed ? PulseDrawable.REVERSED_START_COLOR : PulseDrawable.START_COLOR,
                isReversed ? PulseDrawable.REVERSED_END_COLOR : PulseDrawable.END_COLOR);
        pulseDrawable.animator.setRepeatCount(ValueAnimator.INFINITE);
        pulseDrawable.animator.setDuration(750);
        pulseDrawable.animator.setEvaluator(new ArgbEvaluator());
        pulseDrawable.animator.setRepeatMode(ValueAnimator.REVERSE);
        pulseDrawable.animator.setInterpolator(new LinearInterpolator());
        pulseDrawable.animator.addUpdateListener(new PulseUpdateListener(pulseDrawable));
        pulseDrawable.animator.start();
    }


    public final void stop() {
        Drawable background = view.getBackground();
        if(background instanceof PulseDrawable)
        {
            PulseDrawable pulseDrawable = (PulseDrawable) background;
            // Passed to the exit listeners; onReset puts back the background saved at
            // construction.
            PulseDrawable.AnimationCallback callback = new PulseDrawable.AnimationCallback() {
                @Override
                public final void onRestore() {
                    restore();
                }

                @Override
                public final void onReset() {
                    view.setBackgroundDrawable(originalBackground);
                }
            };
            pulseDrawable.animator.cancel();
            if(pulseDrawable.fadeView)
            {
                View view = pulseDrawable.viewRef.get();
                if(view != null)
                {
                    // Fades the view to alpha 0 over 400 ms; if the weak reference was cleared,
                    // nothing further runs.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f).setDuration(400);
                    animator.addListener(new FadeOutListener(pulseDrawable, callback));
                    animator.start();
                }
            }else
            {
                // Keeps the current RGB with alpha 0, so for example 0xFF336699 fades to
                // 0x00336699.
                final int targetColor = Color.argb(0, Color.red(pulseDrawable.currentColor), Color.green(pulseDrawable.currentColor), Color.blue(pulseDrawable.currentColor));
                pulseDrawable.animator = ValueAnimator.ofInt(pulseDrawable.currentColor, targetColor);
                pulseDrawable.animator.setDuration(200);
                pulseDrawable.animator.setEvaluator(new ArgbEvaluator());
                pulseDrawable.animator.setInterpolator(new AccelerateInterpolator());
                pulseDrawable.animator.addUpdateListener(new ColorUpdateListener(pulseDrawable));
                pulseDrawable.animator.addListener(new ColorFadeListener(pulseDrawable, callback));

                pulseDrawable.animator.setStartDelay(50);
                // This later setDuration replaces the 200 ms set above, so the fade runs for 400
                // ms after a 50 ms delay.
                pulseDrawable.animator.setDuration(400);
                pulseDrawable.animator.start();
                // restore runs right away here, not when the fade ends.
                callback.onRestore();
            }
        }else
        {
            // No pulse is running, so restore is called at once.
            restore();
        }
    }

    protected void restore() {
    }
}
