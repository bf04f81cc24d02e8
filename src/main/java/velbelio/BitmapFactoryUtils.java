package velbelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Bitmaps the launcher draws itself. */
public final class BitmapFactoryUtils {
    private BitmapFactoryUtils() {
    }

    /** A white filled circle as large as fits width by height; a colour filter paints it. */
    public static Bitmap createBadgeBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return bitmap;
    }
}
