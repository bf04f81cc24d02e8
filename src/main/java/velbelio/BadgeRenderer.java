/*
 * Draws a notification badge bitmap at the top-right corner of an icon's bounds. Its sizes scale
 * with the icon size given to the constructor, and both circle masks are built once there.
 * drawBadge picks a circle from the badge's drawable state, has the badge prepare its shader, then
 * draws the shared bitmap under the style's color filter.
 */
package velbelio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.welrovan.android.R;

public final class BadgeRenderer {
    final int badgeSize;
    public final BadgeStyle badgeStyle;

    private final int badgePadding;

    private final Bitmap badgeBitmap;
    /**
     * Flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
     */
    private final Paint paint = new Paint(3);
    private final Context mContext;
    private final BadgeCircle smallCircle;
    private final BadgeCircle largeCircle;

    public BadgeRenderer(Context context, int iconSize) {
        mContext = context;
        Resources resources = this.mContext.getResources();
        float f = iconSize;
        // For an iconSize of 100, badgeSize is 38 and badgePadding is 2. badgeSize must be set
        // before the circles below are created, because their constructor reads it.
        this.badgeSize = (int) (0.38f * f);
        this.badgePadding = (int) (f * 0.02f);
        this.smallCircle = new BadgeCircle(resources.getDimensionPixelSize(R.dimen.badge_small_padding));
        this.largeCircle = new BadgeCircle(resources.getDimensionPixelSize(R.dimen.badge_large_padding));
        this.badgeStyle = BadgeStyle.fromValue(LauncherUtils.getBadgeStyleValue(mContext));
        this.badgeBitmap = BitmapFactoryUtils.createBadgeBitmap(badgeSize, badgeSize);
    }

    /**
     * Uses the badgeStyle argument rather than the field. The save and restore pair keeps this
     * translate and scale from reaching later drawing on the canvas.
     */
    public final void drawBadge(Canvas canvas, NotificationBadge badge, Rect rect, float scale, Point offset, BadgeStyle badgeStyle) {
        // The large circle is used when there is no badge or its drawable is off, and the small
        // one otherwise; only the circle's padding is used here.
        BadgeCircle circle = (badge == null || !badge.isDrawableEnabled()) ? this.largeCircle : this.smallCircle;
        if (badge != null) {
            badge.createShader(mContext, badgeStyle.backgroundColor, badgeSize, circle.padding);
        }
        canvas.save();
        float f = scale * 0.6f;
        // With badgeSize 38 and padding 2, the origin lands 19 px left of rect.right and 19 px
        // below rect.top. Each offset then shifts it outward by at most 2 px.
        canvas.translate(rect.right - this.badgeSize / 2 + Math.min(this.badgePadding, offset.x), rect.top + this.badgeSize / 2 - Math.min(this.badgePadding, offset.y));
        canvas.scale(f, f);
        this.paint.setColorFilter(badgeStyle.backgroundColorFilter);
        int height = this.badgeBitmap.getHeight();
        this.paint.setColorFilter(badgeStyle.badgeColorFilter);
        // The negative half-height offsets center the bitmap on the translated origin.
        canvas.drawBitmap(badgeBitmap, -height / 2, -height / 2, this.paint);
        canvas.restore();
    }

    final class BadgeCircle {
        final int padding;

        private final Paint paint;
        private final Bitmap bitmap;

        public BadgeCircle(int padding) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            this.padding = padding;
            // An ALPHA_8 bitmap holds only coverage. For badgeSize 38 and padding 3, the filled
            // circle has radius 16 and is centered at (19, 19).
            this.bitmap = Bitmap.createBitmap(badgeSize, badgeSize, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas();
            canvas.setBitmap(this.bitmap);
            canvas.drawCircle(badgeSize / 2, badgeSize / 2, badgeSize / 2 - padding, this.paint);
        }
    }
}
