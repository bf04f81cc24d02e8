/*
 * Builds zips in memory with only stored entries, then checks the readers and writer on them. It
 * covers reading local entries one at a time, feeding a header byte by byte, truncated input, and
 * refusing an entry size of 0xFFFFFFFF. It also writes files from chunked input and refuses a path
 * that leaves the target folder.
 */
package velbelio

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A zip whose entries are all stored (method 0), as asset-pack slices carry files. */
internal fun storedZip(vararg entries: Pair<String, ByteArray>): ByteArray {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        for ((name, data) in entries) {
            val entry = ZipEntry(name)
            // Stored entries need the size and CRC set before putNextEntry, because
            // ZipOutputStream writes them into the local header.
            entry.method = ZipEntry.STORED
            entry.size = data.size.toLong()
            entry.crc = CRC32().apply { update(data) }.value
            zip.putNextEntry(entry)
            zip.write(data)
            zip.closeEntry()
        }
    }
    return out.toByteArray()
}

/** The rules the Zip* readers follow, on zips made here. */
class ZipReadingTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * One empty directory entry and two small files, so the directory case and differing data
     * lengths are both covered.
     */
    private val zip = storedZip("assets/" to ByteArray(0), "assets/a.txt" to "hello".toByteArray(), "assets/b.txt" to "world!".toByteArray())

    @Test
    fun readsOneLocalEntryAtATimeAndStopsAtTheCentralDirectory() {
        val input = ZipLocalEntryInputStream(ByteArrayInputStream(zip))
        val seen = mutableListOf<String>()
        while (true) {
            val entry = input.nextEntry()
            // After the last local entry, nextEntry meets the central directory, which ends the
            // loop.
            if (input.centralDirectoryReached) break
            seen += entry.entryName + "=" + String(input.readBytes())
        }
        assertEquals(listOf("assets/=", "assets/a.txt=hello", "assets/b.txt=world!"), seen)
        // Stopping at the central directory is not the end of the stream, because the directory's
        // bytes are still unread.
        assertFalse(input.streamEnded)
        // 0x04034b50 is the local file header signature, read little-endian at offset 0.
        assertEquals(0x04034b50L, ZipUtils.readUint32(zip, 0))
    }

    @Test
    fun aHeaderFedInPiecesStaysPartialUntilItIsWhole() {
        val parser = ZipLocalHeaderParser()
        // A local header is 30 fixed bytes plus the name: 30 + 7 = 37 for "assets/".
        val headerLength = 30 + "assets/".length
        for (i in 0 until headerLength - 1) {
            // Fed one byte at a time, feed answers -1 for the first 36 bytes.
            assertEquals(-1, parser.feed(zip, i, 1))
        }
        assertTrue(parser.buildEntry().partialHeader)
        // The 37th byte completes the header, and feed answers 1.
        assertEquals(1, parser.feed(zip, headerLength - 1, 1))
        val entry = parser.buildEntry()
        assertFalse(entry.partialHeader)
        assertEquals("assets/", entry.entryName)
        assertTrue(entry.isDirectory)
        // The entry's data holds exactly the raw header bytes, nothing from the entry's contents.
        assertArrayEquals(zip.copyOf(headerLength), entry.data)
    }

    @Test
    fun inputEndingInsideAHeaderGivesAPartialEntry() {
        // Only 20 of the 37 header bytes are readable, so the stream ends inside the first header.
        val input = ZipLocalEntryInputStream(ByteArrayInputStream(zip, 0, 20))
        val entry = input.nextEntry()
        assertTrue(entry.partialHeader)
        assertTrue(input.streamEnded)
        assertEquals(20, entry.data.size)
    }

    @Test(expected = AssetPackException::class)
    fun entriesOf4GiBAreRefused() {
        val big = zip.copyOf()
        // Bytes 18 to 21 are the compressed size field of the first local header; all 0xFF makes
        // it 0xFFFFFFFF.
        for (i in 18..21) big[i] = 0xFF.toByte()
        ZipLocalEntryInputStream(ByteArrayInputStream(big)).nextEntry()
    }

    @Test
    fun outputStreamWritesFilesFromWritesOfAnySizeAndRefusesPathsOutsideItsFolder() {
        val out = folder.newFolder("out")
        val writer = ZipEntryOutputStream(out, RecordingWriter())
        // Writes of 7 bytes, with a shorter last one, split headers and data across calls.
        zip.asList().chunked(7).forEach { writer.write(it.toByteArray()) }
        assertEquals("hello", File(out, "assets/a.txt").readText())
        assertEquals("world!", File(out, "assets/b.txt").readText())

        val escaping = ZipEntryOutputStream(out, RecordingWriter())
        try {
            escaping.write(storedZip("../evil.txt" to "x".toByteArray()))
            throw AssertionError("entry outside the folder was written")
        } catch (e: AssetPackException) {
            // The refused entry must not leave a file beside the output folder.
            assertFalse(File(out.parentFile, "evil.txt").exists())
        }
    }

    private class RecordingWriter : EntryWriter {
        override fun startFile(header: ByteArray) {}
        override fun writeData(data: ByteArray, length: Int) {}
        override fun writeChunk(offset: Long, data: ByteArray, start: Int, length: Int) {}
    }
}
