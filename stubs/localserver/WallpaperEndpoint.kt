package localserver

import com.sun.net.httpserver.HttpExchange
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/**
 * Stand-in for the wallpaper pack server, under /wallpapers/ on the local server:
 * GET /wallpapers/<folder>.zip?count=N answers a zip holding the folder with N wallpapers
 * (wallpaper_1.png ...; 3 when count is absent), each a small picture of one colour of the palette
 * in turn. A name that does not end in .zip gets 404.
 */
object WallpaperEndpoint {

    val palette = intArrayOf(0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xE53935)

    /** Pack requests received, as path and query. */
    val received: MutableList<String> = CopyOnWriteArrayList()

    fun handle(exchange: HttpExchange) {
        received.add(exchange.requestURI.toString())
        val name = exchange.requestURI.path.removePrefix("/wallpapers/")
        if (!name.endsWith(".zip") || name.length == 4) {
            exchange.sendResponseHeaders(404, -1)
            return exchange.close()
        }
        val count = Regex("count=(\\d+)").find(exchange.requestURI.rawQuery ?: "")?.groupValues?.get(1)?.toInt() ?: 3
        val bytes = pack(name.removeSuffix(".zip"), count)
        exchange.responseHeaders.add("Content-Type", "application/zip")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun pack(folder: String, count: Int): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("$folder/"))
            for (i in 1..count) {
                zip.putNextEntry(ZipEntry("$folder/wallpaper_$i.png"))
                val picture = BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB)
                picture.setRGB(0, 0, 36, 64, IntArray(36 * 64) { palette[(i - 1) % palette.size] }, 0, 36)
                ImageIO.write(picture, "png", zip)
            }
        }
        return out.toByteArray()
    }
}
