package velbelio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.welrovan.android.LauncherAppWidgetProviderInfo;

/**
 * Cache of icons and previews, kept next to the workspace database. Made once per process by
 * LauncherAppState.
 */
public final class IconCache {
    public IconCache(Context context, DatabaseHelper dbHelper) {
    }

    /**
     * The widget's preview picture (its app's icon when it has none), at most maxWidth wide, its
     * height in proportion (a new bitmap; reuse is not drawn on). The width made goes to outWidth[0].
     */
    public Bitmap generateWidgetPreview(Context context, LauncherAppWidgetProviderInfo info, int maxWidth,
            Bitmap reuse, int[] outWidth) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        Drawable drawable = info.previewImage != 0 ? info.loadPreviewImage(context, density) : null;
        if (drawable == null) {
            try {
                drawable = context.getPackageManager().getApplicationIcon(info.provider.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                drawable = context.getPackageManager().getDefaultActivityIcon();
            }
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        if (maxWidth > 0 && width > maxWidth) {
            height = Math.max(1, height * maxWidth / width);
            width = maxWidth;
        }
        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        if (outWidth != null) {
            outWidth[0] = width;
        }
        return preview;
    }
}
