package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewParent;

/**
 * Helpers of the launcher's views and settings.
 */
public final class Utilities {
    private Utilities() {
    }

    /** The colour attr has in context's theme. */
    public static int getAttrColor(Context context, int attr) {
        return LauncherUtils.getThemeAttr(context, attr);
    }

    /** The apps' icon size in pixels. */
    public static int getIconSize(Context context) {
        return LauncherAppState.getInstance().iconCache.getIconSize(context);
    }

    /** The launcher's settings. */
    public static PreferenceProviderImpl getSettings(Context context) {
        return LauncherUtils.getSettings(context);
    }

    /**
     * dp in pixels, grown or shrunk as the icon size is from the standard 48 dp; fallback while
     * the icon size is not known.
     */
    public static int getScaledSize(Context context, int dp, int fallback) {
        int iconSize = getIconSize(context);
        if (iconSize <= 0) {
            return fallback;
        }
        return Math.round(dp * iconSize / 48f);
    }

    public static UserHandle myUserHandle() {
        return Process.myUserHandle();
    }

    /** Enables or disables the component (a flattened ComponentName). */
    public static void setComponentState(Context context, String component, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(ComponentName.unflattenFromString(component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Moves coord, a point in descendant, into ancestor's coordinates (translations and scales of
     * the views between counted) and returns the scale of descendant in ancestor.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor, int[] coord,
            boolean includeRootScroll) {
        float[] pt = {coord[0], coord[1]};
        float scale = 1f;
        View v = descendant;
        while (v != ancestor && v != null) {
            pt[0] = pt[0] * v.getScaleX() + v.getLeft() + v.getTranslationX();
            pt[1] = pt[1] * v.getScaleY() + v.getTop() + v.getTranslationY();
            scale *= v.getScaleX();
            if (v.getParent() instanceof View && (includeRootScroll || v.getParent() != ancestor)) {
                pt[0] -= ((View) v.getParent()).getScrollX();
                pt[1] -= ((View) v.getParent()).getScrollY();
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /** The search page for query from the search engine set for searchSource. */
    public static String getSearchUrl(String query, String searchSource) {
        return LauncherUtils.buildSearchUrl(query, searchSource);
    }

    /** The drawable resourceName ("package:drawable/name") of packageName as an icon; null if it can't be had. */
    public static Bitmap loadIconFromPackage(String packageName, String resourceName, Context context) {
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
            int id = resources.getIdentifier(resourceName, null, null);
            return IconBitmapFactory.createIconBitmap(resources.getDrawable(id, null), context);
        } catch (Exception e) {
            return null;
        }
    }

    /** The icon kept as a picture in the cursor's column; null if there is none. */
    public static Bitmap loadIconFromCursor(Cursor cursor, int iconColumn, Context context) {
        byte[] data = cursor.getBlob(iconColumn);
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null
                : IconBitmapFactory.createIconBitmap(new BitmapDrawable(context.getResources(), bitmap), context);
    }

    /** The text without the whitespace around it; "" for null. */
    public static String trim(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }
}
