/*
 * Loads Typefaces from the app's font assets on demand and keeps them in a static map keyed by
 * font kind. getTypeface passes straight to loadTypeface, which on a miss picks an asset path by
 * kind, creates the Typeface, stores it and returns the map entry. A failed load is logged and
 * returns null without adding a map entry, so the next call for that kind tries again.
 */
package velbelio;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ExtendedFontCache {
    /**
     * The private constructor creates this map. That constructor runs when the static instance
     * below is initialized at class load, so the map exists before any lookup.
     */
    private static Map<ExtendedFontKind, Typeface> typefaceCache;
    private static final ExtendedFontCache instance = new ExtendedFontCache();

    private ExtendedFontCache() {
        typefaceCache = new HashMap<>();
    }

    public static Typeface getTypeface( Context context,  ExtendedFontKind typeface) {
        return loadTypeface(context, typeface);
    }

    private static Typeface loadTypeface( Context context,  ExtendedFontKind typeface) {
        // Only a miss touches the assets; a hit returns the stored Typeface directly.
        if (!typefaceCache.containsKey(typeface)) {
            try {
                AssetManager assets = context.getAssets();
                String fontName = null;

                // Each of the 16 declared kinds has its own case naming a file under fonts/. A
                // kind added to the enum needs a case here too.
                switch (typeface) {
                    case RUBIK_REGULAR:
                        fontName = "fonts/Rubik-Regular.ttf";
                        break;
                    case RUBIK_MEDIUM:
                        fontName = "fonts/Rubik-Medium.ttf";
                        break;
                    case RUBIK_LIGHT:
                        fontName = "fonts/Rubik-Light.ttf";
                        break;
                    case RUBIK_BOLD:
                        fontName = "fonts/Rubik-Bold.ttf";
                        break;
                    case LATO_BOLD:
                        fontName = "fonts/Lato-Bold.ttf";
                        break;
                    case NOTO_SANS_REGULAR:
                        fontName = "fonts/NotoSans-Regular.ttf";
                        break;
                    case NOTO_SANS_BOLD:
                        fontName = "fonts/NotoSans-Bold.ttf";
                        break;
                    case LATO_REGULAR:
                        fontName = "fonts/Lato-Regular.ttf";
                        break;
                    case ROBOTO_REGULAR:
                        fontName = "fonts/Roboto-Regular.ttf";
                        break;
                    case ROBOTO_BOLD:
                        fontName = "fonts/Roboto-Bold.ttf";
                        break;
                    case LATO_BLACK:
                        fontName = "fonts/Lato-Black.ttf";
                        break;
                    case ROBOTO_MEDIUM:
                        fontName = "fonts/Roboto-Medium.ttf";
                        break;
                    case OPEN_SANS_REGULAR:
                        fontName = "fonts/OpenSans-Regular.ttf";
                        break;
                    case OPEN_SANS_SEMI_BOLD:
                        fontName = "fonts/OpenSans-SemiBold.ttf";
                        break;
                    case OPEN_SANS_BOLD:
                        fontName = "fonts/OpenSans-Bold.ttf";
                        break;
                    case OPEN_SANS_EXTRA_BOLD:
                        fontName = "fonts/OpenSans-ExtraBold.ttf";
                        break;
                    default:
                        fontName = "";
                }

                // createFromAsset throws when it cannot read the path, which lands in the catch
                // below.
                Typeface font = Typeface.createFromAsset(assets, fontName);
                typefaceCache.put(typeface, font);
            } catch (Exception e) {
                // The message carries the kind name and the exception message, for example "Could
                // not get typeface 'LATO_BOLD' because ...".
                Log.e("ExtendedFontCache", new StringBuilder("Could not get typeface '").append(typeface).append("' because ").append(e.getMessage()).toString(), e);
                return null;
            }
        }

        // Returns the stored entry for both a fresh load and an earlier one.
        return (Typeface) typefaceCache.get(typeface);
    }

    public enum ExtendedFontKind {
        RUBIK_REGULAR,
        RUBIK_MEDIUM,
        RUBIK_LIGHT,
        RUBIK_BOLD,
        LATO_BOLD,
        NOTO_SANS_REGULAR,
        NOTO_SANS_BOLD,
        LATO_REGULAR,
        ROBOTO_REGULAR,
        ROBOTO_BOLD,
        LATO_BLACK,
        ROBOTO_MEDIUM,
        OPEN_SANS_REGULAR,
        OPEN_SANS_BOLD,
        OPEN_SANS_SEMI_BOLD,
        OPEN_SANS_EXTRA_BOLD;
    }
}
