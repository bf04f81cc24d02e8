package velbelio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

/** A notification's icon for its app's badge: shown in the badge while enabled. */
public final class BadgeIcon {
    public boolean enabled;
    private final Icon icon;

    public BadgeIcon(Icon icon, boolean enabled) {
        this.icon = icon;
        this.enabled = enabled;
    }

    /** The icon in color, to stand out on the badge. */
    public Drawable getDrawable(Context context, int color) {
        Drawable drawable = icon.loadDrawable(context).mutate();
        drawable.setTint(color);
        return drawable;
    }
}
