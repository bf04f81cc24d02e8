package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its members; on SDK 35 it is
 * missing, and WallpaperManager fails to load (robolectric issue 11520). An empty class lets the shadow
 * load; nothing here makes one.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
