package velbelio;

import android.content.Context;

/** Opens an installed icon pack by its package name; null when it is not installed. */
public final class IconPackLoader {
    private IconPackLoader() {
    }

    public static IconPackResources loadIconPack(Context context, String packageName) {
        try {
            return new IconPackResources(context, packageName);
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }
}
