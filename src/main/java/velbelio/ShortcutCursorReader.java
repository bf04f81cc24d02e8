/*
 * Reads a shortcut's title and icon from a launcher favorites cursor. The constructor looks up the
 * column indices once, so loadIcon and getTitle can be called for each row of cursors with the
 * same columns.
 */
package velbelio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welrovan.android.ShortcutInfo;

public final class ShortcutCursorReader
{
    public final Context mContext;
    public final int iconColumn;
    public final int customIconColumn;
    public final int iconPackageColumn;
    public final int iconResourceColumn;
    public final int titleColumn;
    
    public ShortcutCursorReader(final Context mContext, final Cursor cursor) {
        this.mContext = mContext;
        // getColumnIndexOrThrow throws IllegalArgumentException if any of these five columns is
        // missing, so the reader can't be built from a partial projection.
        this.iconColumn = cursor.getColumnIndexOrThrow("icon");
        this.customIconColumn = cursor.getColumnIndexOrThrow("customIcon");
        this.iconPackageColumn = cursor.getColumnIndexOrThrow("iconPackage");
        this.iconResourceColumn = cursor.getColumnIndexOrThrow("iconResource");
        this.titleColumn = cursor.getColumnIndexOrThrow("title");
    }
    
    // Prefers the icon resource of the shortcut; falls back to the icon blob in the cursor.
    public final Bitmap loadIcon(final Cursor cursor, final ShortcutInfo shortcutInfo) {
        final String iconPackage = cursor.getString(this.iconPackageColumn);
        final String iconResource = cursor.getString(this.iconResourceColumn);
        Bitmap bitmapFromPackage;
        // Either value being non-empty is enough; the resource reference is recorded on the
        // shortcut even when loading from the package fails and the blob is used instead.
        if (!TextUtils.isEmpty(iconPackage) || !TextUtils.isEmpty(iconResource)) {
            shortcutInfo.iconResource = new Intent.ShortcutIconResource();
            shortcutInfo.iconResource.packageName = iconPackage;
            shortcutInfo.iconResource.resourceName = iconResource;
            bitmapFromPackage = Utilities.loadIconFromPackage(iconPackage, iconResource, this.mContext);
        }
        else {
            bitmapFromPackage = null;
        }
        Bitmap iconFromCursor = bitmapFromPackage;
        if (bitmapFromPackage == null) {
            iconFromCursor = this.getIconFromCursor(cursor);
        }
        return iconFromCursor;
    }
    
    public final Bitmap getIconFromCursor(final Cursor cursor) {
        return Utilities.loadIconFromCursor(cursor, this.iconColumn, this.mContext);
    }
    
    public final String getTitle(final Cursor cursor) {
        String decodeTitle;
        // TextUtils.isEmpty covers both null and empty, so such a title becomes an empty string
        // without calling Utilities.trim.
        if (TextUtils.isEmpty(cursor.getString(this.titleColumn))) {
            decodeTitle = "";
        }
        else {
            decodeTitle = Utilities.trim(cursor.getString(this.titleColumn));
        }
        return decodeTitle;
    }
}
