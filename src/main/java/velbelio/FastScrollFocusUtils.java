package velbelio;

import android.view.View;

/** The drawer's fast-scroll focus on its icons. */
public final class FastScrollFocusUtils {
    private FastScrollFocusUtils() {
    }

    /** A view the fast scroll highlights or dims (FastScrollController). */
    public interface FastScrollFocusable {
        void setFastScrollFocusState(BaseDrawable.FastScrollFocusState focusState, boolean animated);
    }

    /** The highlighted view grows by 15%, the others of a fast scroll fade to 40%; normal is neither. */
    public static void applyFocusState(View view, BaseDrawable.FastScrollFocusState focusState, boolean animated) {
        float scale = focusState == BaseDrawable.FastScrollFocusState.FAST_SCROLL_HIGHLIGHTED ? 1.15f : 1f;
        float alpha = focusState == BaseDrawable.FastScrollFocusState.FAST_SCROLL_UNHIGHLIGHTED ? 0.4f : 1f;
        view.animate().cancel();
        if (animated) {
            view.animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(150).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(alpha);
        }
    }
}
