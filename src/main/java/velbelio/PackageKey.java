package velbelio;

import android.graphics.Bitmap;
import android.os.UserHandle;

/** The app package a group of picker items belongs to: its name, user, and the title and icon shown. */
public final class PackageKey {
    public final String packageName;
    public UserHandle user;
    public CharSequence title;
    public Bitmap iconBitmap;

    public PackageKey(String packageName) {
        this.packageName = packageName;
    }
}
