package velbelio

import java.io.IOException
import java.io.InputStream

/**
 * Content readable as a stream or as text; either may return null.
 */
interface ContentReader {

    /**
     * Provides the content as a stream.
     *
     * @return the stream, or `null`
     */
    fun openStream(): InputStream?

    /**
     * Provides the content as text.
     *
     * @return the text, or `null`
     * @throws IOException
     */
    @Throws(IOException::class)
    fun readText(): String?
}
