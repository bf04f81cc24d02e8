package velbelio

import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Unpacks a zip stream into a folder: the wallpaper packs, the bundled one from the assets and
 * the downloaded one.
 */
object ZipExtractor {

    /** Writes each entry of the zip under [destination], making its folders; closes the stream. */
    @JvmStatic
    fun unzip(stream: InputStream, destination: String) {
        ZipInputStream(stream.buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(destination, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    @JvmStatic
    fun unzipFile(stream: InputStream, destination: String) = unzip(stream, destination)
}
