/*
 * Picks the next wallpaper image by rotating through a directory whose name comes from the
 * "wallpaper_path" preference, and sets a given stream as the system wallpaper. On first use, that
 * directory is unpacked from a same-named .zip asset into the app's files directory. The
 * "current_wallpaper" preference remembers the last pick, so successive calls cycle through the
 * files.
 */
package velbelio

import android.app.WallpaperManager
import android.content.Context
import java.io.IOException
import java.io.InputStream

object WallpaperUtils {

    @JvmStatic
    fun getWallpaperPath(context: Context): String {
        val wallpaperName = AppPreferences.getInstance().preferences.getString("wallpaper_path", "wallpaper")!!

        val files = context.fileList()
        val zipWallpaperName = "${wallpaperName}.zip"
        // fileList returns the top-level entries of filesDir, so a directory that was already
        // extracted skips unzipping.
        if (files.contains(wallpaperName).not()) {
            // Unpack the bundled wallpaper archive into the app's files directory
            val filesPath = context.filesDir.absolutePath
            try {
                val stream = context.assets.open(zipWallpaperName)
                ZipExtractor.unzip(stream, filesPath!!)
            } catch (e: Exception) {
                // An empty string signals that the asset was missing or could not be unpacked; the
                // preference is left unwritten in that case.
                return ""
            }
            AppPreferences.getInstance().preferences.putString("wallpaper_path", wallpaperName)
        }

        val wallpaperPath = AppPreferences.getInstance().preferences.getString("wallpaper_path", "wallpaper")
        val currentWallpaper = AppPreferences.getInstance().preferences.getString("current_wallpaper", "")
        val dir = context.getFileStreamPath(wallpaperPath)
        val wallpapers = dir.list()!!.toList()

        // Advance to the wallpaper after the current one, wrapping around; start at the first otherwise
        var num = 0
        if (currentWallpaper != null && currentWallpaper.isNotEmpty() && wallpapers.contains(currentWallpaper)) {
            // With files [a, b, c] and current "c", (2 + 1) % 3 = 0 picks "a"; an empty or unknown
            // current value keeps index 0.
            num = (wallpapers.indexOf(currentWallpaper) + 1) % wallpapers.size
        }

        AppPreferences.getInstance().preferences.putString("current_wallpaper", wallpapers[num])
        return dir.absolutePath + "/" + wallpapers[num]
    }

    @JvmStatic
    @Throws(IOException::class)
    fun setWallpaper(context: Context, inputStream: InputStream) {
        // use closes the stream after setStream returns or throws.
        inputStream.use {
            val wallpaperManager = WallpaperManager.getInstance(context)
            wallpaperManager.setStream(it)
        }
    }

}
