package velbelio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The background BackgroundAnimator gives a view while it pulses: its bounds filled with the
 * current colour, which the animator's listeners below set.
 */
public final class PulseDrawable extends Drawable {
    static final int START_COLOR = 0x00448AFF;
    static final int END_COLOR = 0x66448AFF;
    static final int REVERSED_START_COLOR = END_COLOR;
    static final int REVERSED_END_COLOR = START_COLOR;

    boolean fadeView;
    WeakReference<View> viewRef;
    ValueAnimator animator;
    int currentColor = START_COLOR;

    /** What ends the pulse: restore() of the animator, and the view's own background back. */
    interface AnimationCallback {
        void onRestore();

        void onReset();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(currentColor);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/** Each frame of the pulse: the drawable takes the animated colour. */
class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final PulseDrawable drawable;

    PulseUpdateListener(PulseDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.currentColor = (Integer) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}

/** Each frame of the colour's fade-out, as of the pulse. */
final class ColorUpdateListener extends PulseUpdateListener {
    ColorUpdateListener(PulseDrawable drawable) {
        super(drawable);
    }
}

/** The view has faded out: its background goes back and the animator restores the rest. */
final class FadeOutListener extends AnimatorListenerAdapter {
    private final PulseDrawable.AnimationCallback callback;

    FadeOutListener(PulseDrawable drawable, PulseDrawable.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.onReset();
        callback.onRestore();
    }
}

/** The colour has faded out (restore() ran when it began): the view's background goes back. */
final class ColorFadeListener extends AnimatorListenerAdapter {
    private final PulseDrawable.AnimationCallback callback;

    ColorFadeListener(PulseDrawable drawable, PulseDrawable.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.onReset();
    }
}
