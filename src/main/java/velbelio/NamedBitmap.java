/*
 * Pairs a name with a bitmap and compares pairs by both fields. getBitmap replaces a bitmap whose
 * config is not ARGB_8888 with an immutable ARGB_8888 copy and stores it back in the field. Later
 * calls then reuse that copy, and equals and hashCode see the copy too.
 */
package velbelio;

import android.graphics.Bitmap;

@Deprecated
public final class NamedBitmap {
    public String name;
    public Bitmap bitmap;

    public NamedBitmap(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap != null) {
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedBitmap that = (NamedBitmap) o;

        if (bitmap != null ? !bitmap.equals(that.bitmap) : that.bitmap != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // A null name leaves only the bitmap's hash, without the multiply by 31.
        int result = bitmap != null ? bitmap.hashCode() : 0;
        if (name != null) {
            result = 31 * result + name.hashCode();
        }
        return result;
    }
}
