/*
 * Turns a TypefaceName into a Typeface read from a bundled font asset and keeps it in a static
 * map. Each name is then read from assets at most once, as long as the load succeeds. load()
 * forwards to loadFromAssets, which checks the map, resolves the asset path on a miss, and stores
 * the result.
 */
package velbelio;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads custom {@link Typeface}s from the app's assets and caches each one after its first load.
 */
public final class TypefaceLoader {
    private static final TypefaceLoader instance = new TypefaceLoader();

    /**
     * Assigned by the constructor while the static instance is being built. It keeps that map only
     * because this declaration has no initializer to run afterwards in textual order.
     */
    private static Map<TypefaceName, Typeface> typefaceCache;

    private TypefaceLoader() {
        typefaceCache = new HashMap<>();
    }

    public static Typeface load(Context context, TypefaceName typefaceName) {
        return loadFromAssets(context, typefaceName);
    }

    private static Typeface loadFromAssets(Context context, TypefaceName typefaceName) {

        // Example: the first FUTURA_BOLD call reads fonts/Futura-Bold.ttf and caches it, and later
        // calls return the same Typeface from the map.
        if (!typefaceCache.containsKey(typefaceName)) {
            try {
                AssetManager assets = context.getAssets();

                String assetPath = "";
                switch (typefaceName) {
                    case PROXIMA_NOVA_REGULAR:
                        assetPath = "fonts/ProximaNova-Regular.otf";
                        break;
                    case PROXIMA_NOVA_BOLD:
                        assetPath = "fonts/ProximaNova-Bold.otf";
                        break;
                    case PROXIMA_NOVA_SEMI_BOLD:
                        assetPath = "fonts/ProximaNova-Semibold.otf";
                        break;
                    case PROXIMA_NOVA_MEDIUM:
                        assetPath = "fonts/ProximaNova-Medium.ttf";
                        break;
                    case FUTURA_BOLD:
                        assetPath = "fonts/Futura-Bold.ttf";
                        break;
                }

                Typeface typeface = Typeface.createFromAsset(assets, assetPath);
                typefaceCache.put(typefaceName, typeface);

            } catch (Exception e) {
                // On any failure the error is logged and null is returned without caching, so the
                // next call for that name tries the asset again.
                Log.e("TypefaceLoader", new StringBuilder("Could not get typeface '").append(typefaceName).append("' because ").append(e.getMessage()).toString(), e);
                return null;
            }
        }

        return typefaceCache.get(typefaceName);
    }

    public enum TypefaceName {
        // Font families bundled in the assets
        PROXIMA_NOVA_REGULAR(1),
        PROXIMA_NOVA_BOLD(2),
        PROXIMA_NOVA_SEMI_BOLD(3),
        PROXIMA_NOVA_MEDIUM(4),
        FUTURA_BOLD(5);

        public int type;

        TypefaceName(int type) {
            this.type = type;
        }
    }
}
