/*
 * Collects BadgeEntry items for one host and keeps a running total of their counts. addEntry and
 * removeEntry keep that total in step with the list, and getCount caps it at 999. An optional icon
 * can be drawn once into a cached BitmapShader.
 */
package velbelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class NotificationBadge {
    /**
     * Holds the sum of the listed entries' counts and is updated by addEntry and removeEntry.
     */
    private int totalCount;
    public BadgeHost host;
    public BadgeIcon badgeDrawable;
    public Shader shader;
    public List<BadgeEntry> entries = new ArrayList<>();

    public NotificationBadge(BadgeHost host) {
        this.host = host;
    }

    public final boolean addEntry(BadgeEntry entry) {
        BadgeEntry currentEntry;
        // indexOf matches by equals, so an entry equal to a listed one updates that entry instead
        // of adding a duplicate.
        int entryIndex = this.entries.indexOf(entry);
        if (entryIndex != -1) {
            currentEntry = this.entries.get(entryIndex);
        } else {
            currentEntry = null;
        }

        if (currentEntry == null) {
            boolean b = this.entries.add(entry);
            if (b) {
                this.totalCount += entry.count;
            }
            return b;
        } else if (currentEntry.count == entry.count) {
            return false;
        } else {
            // Swaps the old count for the new one. With a total of 10, an old count of 3 and a new
            // count of 5, the total becomes 12 and the stored entry now holds 5.
            this.totalCount -= currentEntry.count;
            this.totalCount += entry.count;
            currentEntry.count = entry.count;
            return true;
        }
    }

    public final boolean removeEntry(BadgeEntry entry) {
        boolean b = this.entries.remove(entry);
        if (b) {
            // Subtracts the count carried by the argument.
            this.totalCount -= entry.count;
        }
        return b;
    }

    public int getCount() {
        // A total of 1200 reports 999.
        return Math.min(this.totalCount, 999);
    }

    public final boolean hasDrawable() {
        return this.badgeDrawable != null;
    }

    // Draws the icon once into a padded bitmap and caches the resulting shader.
    public final Shader createShader(Context context, int color, int size, int padding) {
        if (!hasDrawable()) {
            return null;
        }
        if (null == this.shader) {
            // newDrawable gives a separate instance, so setBounds here does not change the
            // drawable that getDrawable returned.
            Drawable drawable = this.badgeDrawable.getDrawable(context, color).getConstantState().newDrawable();
            // For size 40 and padding 4, the icon is drawn at 32 by 32 from (4, 4) inside a 40 by
            // 40 bitmap.
            int i = size - padding * 2;
            drawable.setBounds(0, 0, i, i);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(padding, padding);
            drawable.draw(canvas);
            // CLAMP extends the edge pixels past the bitmap instead of repeating it.
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        return this.shader;
    }

    public final boolean isDrawableEnabled() {
        // Requires both a drawable and its enabled flag; hasDrawable checks only the first.
        return this.badgeDrawable != null && this.badgeDrawable.enabled;
    }
}
