/*
 * Loads five Typefaces from font assets on first request and keeps them in a static map keyed by
 * FontKind. A failed load is logged, returns null and stores nothing, so a later call for the same
 * kind tries again.
 */
package velbelio;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FontCache {
    /**
     * Set by the private constructor, which runs through the static instance initializer before
     * any lookup.
     */
    private static Map<FontKind, Typeface> typefaceCache;
    private static final FontCache instance = new FontCache();

    private FontCache() {
        typefaceCache = new HashMap<>();
    }

    public static Typeface getTypeface( Context context,  FontKind typeface) {
        return loadTypeface(context, typeface);
    }

    private static Typeface loadTypeface( Context context,  FontKind typeface) {
        if (!typefaceCache.containsKey(typeface)) {
            try {
                AssetManager assets = context.getAssets();
                String fontName = null;

                // Each of the five kinds has its own case naming a file under fonts/.
                switch(typeface) {
                    case RUBIK_REGULAR:
                        fontName = "fonts/Rubik-Regular.ttf";
                        break;
                    case RUBIK_MEDIUM:
                        fontName = "fonts/Rubik-Medium.ttf";
                        break;
                    case RUBIK_LIGHT:
                        fontName = "fonts/Rubik-Light.ttf";
                        break;
                    case LATO_REGULAR:
                        fontName = "fonts/Lato-Regular.ttf";
                        break;
                    case LATO_BOLD:
                        fontName = "fonts/Lato-Bold.ttf";
                        break;
                    default:
                        fontName = "";
                }

                Typeface font = Typeface.createFromAsset(assets, fontName);
                typefaceCache.put(typeface, font);
            } catch (Exception e) {
                // Logged with the kind and the exception message. The caller receives null and
                // must handle it.
                Log.e("FontCache", new StringBuilder("Could not get typeface '").append(typeface).append("' because ").append(e.getMessage()).toString(), e);
                return null;
            }
        }

        return (Typeface)typefaceCache.get(typeface);
    }

    public enum FontKind {
        RUBIK_REGULAR(1),
        RUBIK_MEDIUM(2),
        RUBIK_LIGHT(3),
        LATO_REGULAR(4),
        LATO_BOLD(5);

        /**
         * The numbers follow declaration order, from RUBIK_REGULAR at 1 to LATO_BOLD at 5.
         */
        public int type;

        FontKind(int type) {
            this.type = type;
        }
    }
}
