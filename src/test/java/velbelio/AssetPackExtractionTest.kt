/*
 * Builds the asset pack extraction graph by hand around one SessionStore and PackStorage, then
 * runs ExtractionRunnable once on the test thread. The runnable drains the chunk, verification and
 * merge tasks queued for session 7. Results are read back from PackStorage, the recording
 * PackEventSink and the ChunkListener. Every executor passed in runs tasks inline, so all work
 * finishes inside run(). The tests cover a zip fed in four chunks, a path-escaping entry that
 * fails the session, and the shared component filling the extraction service.
 */
package velbelio

import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.assetpacks.AssetPackExtractionService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.Executor

/** An asset pack's zip, extracted by the extractor loop (ExtractionRunnable) into its pack folder. */
@RunWith(RobolectricTestRunner::class)
class AssetPackExtractionTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val storage = PackStorage(context, PackageVersionCache(context))
    private val sink = PackEventSink()
    private val ratios = RatioCache()
    /**
     * Runs each task on the calling thread, so nothing is left pending when run() returns.
     */
    private val direct = Executor { it.run() }
    private val store = SessionStore(storage, { sink }, ratios, { direct })
    private val tasks = SessionManager(store, storage, PackDownloader { sink })
    private val looper = ExtractorLooper(
        store, { sink }, ExtractChunkTaskHandler(storage, { sink }, { listener }, ratios),
        AssetPackLister(storage), DirectoryCleaner(storage), CacheComponents(storage, { sink }, store, { direct }, ratios),
        Installer(storage, { sink }, Scheduler()), tasks,
    )
    /**
     * Lazy because listener and looper need each other. The chunk handler inside looper gets a
     * lambda for the listener, and the listener is only built when first read, after looper
     * exists.
     */
    private val listener: ChunkListener by lazy { ChunkListener(store, looper) }

    init {
        // Session 7 is transferring pack "pack" (version folders 1/2).
        store.sessions[7] = SessionRecord(0, 7, PackRecord("pack", 2L, 3, 0L, emptyList()))
    }

    @Test
    fun extractsAZipSentInFourChunksIntoThePackFolderAndReportsThePackComplete() {
        val big = ByteArray(3000) { (it * 7).toByte() }
        val zip = storedZip("assets/" to ByteArray(0), "assets/a.txt" to "hello asset pack".toByteArray(), "assets/sub/b.bin" to big)
        // With an empty zip comment, the end record finishes with a 4-byte central directory
        // offset followed by a 2-byte comment length. Reading 4 bytes from six before the end
        // therefore gives where the central directory starts.
        val centralDirectory = ZipUtils.readUint32(zip, zip.size - 6).toInt()
        // Chunks end inside a local header, inside b.bin's data and inside the central directory.
        val cuts = listOf(0, 5, centralDirectory - 1000, centralDirectory + 40, zip.size)
        // zipWithNext turns the five cut points into four (from, to) ranges, for example (0, 5)
        // and then (5, centralDirectory - 1000).
        cuts.zipWithNext().forEachIndexed { index, (from, to) ->
            // Entry index 3: the pack is transferring, so each chunk reports the pack's progress.
            tasks.queue(AssetPackChunk(7, "pack", 1, 2L, "slice", 0, index, 4, zip.size.toLong(), 3, ByteArrayInputStream(zip, from, to - from)))
        }
        // The SHA-256 of the whole zip, in unpadded URL-safe base64, is the digest handed to the
        // slice verification task.
        val digest = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(zip))
        tasks.queue(SliceVerificationTask(7, "pack", 1, 2L, "slice", digest))
        tasks.queue(LabeledEntry(7, "pack", 1, 2L, "slice"))
        tasks.queue(TimestampedEntry(7, "pack", 1, 2L))

        // One run drains every queued task in order on this thread.
        ExtractionRunnable(listener, Bundle()).run()

        val packDir = storage.getFinalPackDirectory("pack", 1, 2L)
        assertEquals("hello asset pack", File(packDir, "assets/a.txt").readText())
        assertArrayEquals(big, File(packDir, "assets/sub/b.bin").readBytes())
        assertEquals(4, store.sessions[7]!!.pack.status)
        assertEquals((0..3).map { "markChunkExtracted(7, pack, slice, $it)" } + "markMerged(7, pack)", sink.calls)
        // Four chunks of one slice give 25, 50, 75 and 100 percent, one listener state per chunk.
        assertEquals(listOf(25, 50, 75, 100), listener.states.map { it.transferProgressPercentage })
        // After the merge, the downloaded pack file is gone and the looper has stopped with its
        // queue empty.
        assertFalse(storage.getPackFile("pack", 1, 2L).exists())
        assertFalse(looper.isRunning.get())
    }

    @Test
    fun aZipEntryPointingOutsideTheSliceFailsTheSession() {
        // An entry name starting with ../ would resolve outside the slice folder. The check below
        // makes sure no evil.txt appears next to that folder.
        val zip = storedZip("../evil.txt" to "x".toByteArray())
        tasks.queue(AssetPackChunk(7, "pack", 1, 2L, "slice", 0, 0, 1, zip.size.toLong(), 0, ByteArrayInputStream(zip)))

        ExtractionRunnable(listener, Bundle()).run()

        assertFalse(File(storage.getUnverifiedSliceFile("pack", 1, 2L, "slice").parentFile, "evil.txt").exists())
        assertEquals(listOf("deleteSession(7)"), sink.calls)
        assertEquals(5, store.sessions[7]!!.pack.status)
    }

    @Test
    fun sharedComponentFillsTheExtractionService() {
        val service = AssetPackExtractionService()
        // Fills the service's fields from the shared component, and the assertions read those
        // fields back.
        ZipUtils.getSharedInstance(context).injectService(service)
        assertSame(ZipUtils.getSharedInstance(context), ZipUtils.getSharedInstance(context))
        assertEquals(context.packageName, service.dAm.packageName)
        assertNotNull(service.dAn)
        assertTrue(service.dAo is PackStorage)
    }
}
