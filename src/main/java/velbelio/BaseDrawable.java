package velbelio;

import android.graphics.drawable.Drawable;

/** The base of the launcher's own icon drawables. */
public abstract class BaseDrawable extends Drawable {

    /** How the drawer's fast scroll shows an icon: as usual, its section's target, or another's. */
    public enum FastScrollFocusState {
        NORMAL,
        FAST_SCROLL_HIGHLIGHTED,
        FAST_SCROLL_UNHIGHLIGHTED
    }
}
