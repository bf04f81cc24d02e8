package velbelio;

import android.content.Context;
import android.content.res.Configuration;

import com.welrovan.android.R;

/**
 * The device's profile for the launcher, made once per process by LauncherAppState: the home
 * screen's grid and icon size.
 */
public final class DeviceProfile2 {
    public final int numColumns = 4;
    public final int numRows = 5;
    public final int iconSizePx;
    /** The icon's label: its text size, and the space between icon and label. */
    public final int iconTextSizePx;
    public final int iconDrawablePaddingPx;
    private final boolean mLandscapePhone;

    public DeviceProfile2(Context context) {
        iconSizePx = Math.round(48 * context.getResources().getDisplayMetrics().density);
        iconTextSizePx = Math.round(14 * context.getResources().getDisplayMetrics().scaledDensity);
        iconDrawablePaddingPx = Math.round(4 * context.getResources().getDisplayMetrics().density);
        Configuration config = context.getResources().getConfiguration();
        mLandscapePhone = config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < 600;
    }

    /** A phone on its side keeps the search and drop bars down its side. */
    public boolean isVerticalBarLayout() {
        return mLandscapePhone;
    }

    /** The size of an app icon's cell in the all-apps list, icon and label, in pixels. */
    public int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.all_apps_icon_size);
    }
}
