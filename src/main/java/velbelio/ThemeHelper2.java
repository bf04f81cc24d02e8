package velbelio;

import android.content.Context;

import com.welrovan.android.R;

/**
 * The app-wide theme, chosen by LauncherAppState from the screen size. Both sizes use AppTheme for
 * now, the only theme the resources hold.
 */
public final class ThemeHelper2 {
    private ThemeHelper2() {
    }

    public static void applyLargeScreenTheme(Context context) {
        context.setTheme(R.style.AppTheme);
    }

    public static void applyDefaultTheme(Context context) {
        context.setTheme(R.style.AppTheme);
    }
}
