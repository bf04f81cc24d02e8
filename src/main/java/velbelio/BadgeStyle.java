package velbelio;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * How the notification badges look: the colour the setting gives (LauncherUtils.getBadgeStyleValue),
 * painted on the badge's plain circle.
 */
public final class BadgeStyle {
    public final int backgroundColor;
    public final ColorFilter backgroundColorFilter;
    public final ColorFilter badgeColorFilter;

    private BadgeStyle(int color) {
        backgroundColor = color;
        backgroundColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        badgeColorFilter = backgroundColorFilter;
    }

    /** The style of a setting's value, an ARGB colour. */
    public static BadgeStyle fromValue(int value) {
        return new BadgeStyle(value);
    }
}
