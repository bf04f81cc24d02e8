/*
 * Renders a drawable into a new square ARGB bitmap whose side is the icon cache's current icon
 * size.
 */
package velbelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Draws an icon into a bitmap of the launcher's icon size. */
public final class IconBitmapFactory {
    private IconBitmapFactory() {
    }

    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = LauncherAppState.getInstance().iconCache.iconSizePx;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds, which stay at this square after the call
        // returns.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }
}
