/*
 * Runs a background loop that takes pack-processing tasks one at a time and handles each according
 * to its concrete type. Before the loop starts, the session store checks the Bundle's session
 * under its exclusive runner, and an atomic flag on the looper keeps a second loop from running at
 * the same time. Chunk tasks stream zip entries from a chunk, which may be gzip-compressed, into
 * the slice's directory. They leave checkpoints so the next chunk can resume inside a file, inside
 * a local file header or inside the central directory. The other task types verify a slice's
 * digest, merge verified slices into the pack, move the merged pack and its metadata to their
 * final place, or pass an entry to the installer. A failed task deletes its session and reports
 * the error, and the loop ends when no task is returned.
 */
package velbelio;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

final class ExtractionRunnable implements Runnable {
    /**
     * Supplies the session store used for the start-up check and the extractor looper whose
     * collaborators handle every task type.
     */
    private final ChunkListener extractionComponent;
    /**
     * Passed unchanged to the session completion check, which alone decides whether run() enters
     * the loop.
     */
    private final Bundle arguments;

    @Override
    public final void run() {
        ChunkListener extractionComponent = this.extractionComponent;
        Bundle arguments = this.arguments;
        // The callable's result is cast to Boolean and unboxed, so it must return a non-null
        // Boolean. When the result is false, run() returns without touching the looper or its
        // running flag.
        if (((Boolean) extractionComponent.sessionStore.runExclusive(new SessionCompletionCheck(extractionComponent.sessionStore, arguments))).booleanValue()) {
            ExtractorLooper extractorLooper = extractionComponent.extractorLooper;
            ExtractorLooper.logger.info("Run extractor loop");
            // compareAndSet admits only one caller while isRunning is true. A concurrent run() on
            // the same looper logs a warning and returns instead of starting a second loop over
            // the same handlers and buffer.
            if (extractorLooper.isRunning.compareAndSet(false, true)) {
                while (true) {
                    // Reset to null on every pass, so a failed nextTask() leaves task null and
                    // ends the loop instead of handling the previous task again.
                    PackSpec task = null;
                    try {
                        task = extractorLooper.cleanupHandler.nextTask();
                    } catch (AssetPackException e) {
                        ExtractorLooper.logger.error("Error while getting next extraction task: %s", new Object[]{e.getMessage()});
                        // A negative errorCode means the failure is not tied to a session, so
                        // nothing is deleted or reported. In both cases task is still null, so the
                        // loop ends below.
                        if (e.errorCode >= 0) {
                            extractorLooper.appDetailsProvider.get().deleteSession(e.errorCode);
                            extractorLooper.handleExtractionError(e.errorCode, e);
                        }
                    }
                    if (task == null) {
                        // Clearing the flag before returning lets a later run() start a new loop.
                        // This is the only place in the method that resets it.
                        extractorLooper.isRunning.set(false);
                        return;
                    }
                    try {
                        if (task instanceof AssetPackChunk) {
                            ExtractChunkTaskHandler extractChunkTaskHandler = extractorLooper.extractChunkTaskHandler;
                            AssetPackChunk assetPackChunk = (AssetPackChunk) task;
                            PackStorage packStorage = extractChunkTaskHandler.assetPackStorage;
                            long size = assetPackChunk.size;
                            String assetsPath = assetPackChunk.assetsPath;
                            String label = assetPackChunk.label;
                            int packStorageMethod = assetPackChunk.packStorageMethod;
                            // The writer is bound to this chunk's slice (label, storage method,
                            // size, assets path) and persists entry metadata and checkpoints for
                            // the resume logic below.
                            ArchiveWriter archiveWriter = new ArchiveWriter(packStorage, label, packStorageMethod, size, assetsPath);
                            File sliceMetadataFile = extractChunkTaskHandler.assetPackStorage.getSliceMetadataFile(assetPackChunk.label, assetPackChunk.packStorageMethod, assetPackChunk.size, assetPackChunk.assetsPath);
                            // Creates the slice metadata location as a directory when it is
                            // missing, before any checkpoint or metadata is written through the
                            // writer.
                            if (!sliceMetadataFile.exists()) {
                                sliceMetadataFile.mkdirs();
                            }
                            try {
                                InputStream inputStream = assetPackChunk.chunkStream;
                                // Only a compressionLevel of 1 wraps the raw chunk in a
                                // GZIPInputStream, which uses the shared buffer's length as its
                                // buffer size. Any other value reads the chunk as is.
                                if (assetPackChunk.compressionLevel == 1) {
                                    inputStream = new GZIPInputStream(inputStream, extractChunkTaskHandler.buffer.length);
                                }
                                // Stream the zip entries are read from; null when this chunk has no entries left to extract.
                                InputStream zipStream = inputStream;
                                try {
                                    // Chunk 0 starts a slice from scratch. A later chunk must
                                    // continue from the checkpoint left by exactly the chunk
                                    // before it. For example, chunk 3 needs a stored chunkIndex of
                                    // 2, and a stored 1 throws.
                                    if (assetPackChunk.chunkIndex > 0) {
                                        FileExtractionStatus readStatus = archiveWriter.readStatus();
                                        if (readStatus.chunkIndex != assetPackChunk.chunkIndex - 1) {
                                            throw new AssetPackException(String.format("Trying to resume with chunk number %s when previously processed chunk was number %s.", new Object[]{Integer.valueOf(assetPackChunk.chunkIndex), Integer.valueOf(readStatus.chunkIndex)}), assetPackChunk.count);
                                        }
                                        // The stored state selects where the previous chunk
                                        // stopped. 1 means inside a file's content, 2 inside a
                                        // local file header and 3 inside the central directory.
                                        // Any other value is treated as a corrupt checkpoint.
                                        switch (readStatus.state) {
                                            case 1:
                                                ExtractChunkTaskHandler.logger.info("Resuming zip entry from last chunk during file %s.", new Object[]{readStatus.filePath});
                                                File file = new File(readStatus.filePath);
                                                if (file.exists()) {
                                                    try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                                                        // Writing resumes at the saved offset in the partial
                                                        // file, and remainingBytes counts the entry bytes
                                                        // still owed to it.
                                                        randomAccessFile.seek(readStatus.offset);
                                                        long remainingBytes = readStatus.remainingBytes;
                                                        while (true) {
                                                            // Each pass reads at most one buffer, capped by what
                                                            // is still owed. With an 8192-byte buffer and 20000
                                                            // bytes owed, the reads are 8192, 8192 and then
                                                            // 3616.
                                                            int toRead = (int) Math.min(remainingBytes, extractChunkTaskHandler.buffer.length);
                                                            // read() returns -1 at end of stream. Clamping it to
                                                            // 0 keeps remainingBytes from growing and marks the
                                                            // chunk as exhausted.
                                                            int bytesRead = Math.max(inputStream.read(extractChunkTaskHandler.buffer, 0, toRead), 0);
                                                            if (bytesRead > 0) {
                                                                randomAccessFile.write(extractChunkTaskHandler.buffer, 0, bytesRead);
                                                            }
                                                            remainingBytes -= bytesRead;
                                                            // Keeps reading while bytes are owed and the last
                                                            // read produced data. A read of zero bytes means
                                                            // this chunk ran out first.
                                                            if (remainingBytes > 0 && bytesRead > 0) {
                                                                continue;
                                                            }
                                                            // The length is taken from the open file, so the new
                                                            // checkpoint records the bytes actually written so
                                                            // far.
                                                            long length = randomAccessFile.length();
                                                            randomAccessFile.close();
                                                            // A last read shorter than requested means the chunk
                                                            // ended before the file was complete. Example: 3000
                                                            // bytes owed but only 1000 left in the chunk. The
                                                            // 1000 bytes are written, the next read gives 0
                                                            // against a request of 2000, and a checkpoint is
                                                            // saved with 2000 still owed under this chunk's
                                                            // index. Setting zipStream to null then skips entry
                                                            // parsing for this chunk.
                                                            if (bytesRead != toRead) {
                                                                ExtractChunkTaskHandler.logger.info("Chunk has ended while resuming the previous chunks file content.");
                                                                String canonicalPath = file.getCanonicalPath();
                                                                archiveWriter.writeCheckpoint(canonicalPath, length, remainingBytes, assetPackChunk.chunkIndex);
                                                                zipStream = null;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                } else {
                                                    // Resuming file content needs the partial file named
                                                    // in the checkpoint. If it is missing, the directory
                                                    // state cannot be trusted and the chunk fails.
                                                    throw new AssetPackException("Partial file specified in checkpoint does not exist. Corrupt directory.", assetPackChunk.count);
                                                }
                                            case 2:
                                                ExtractChunkTaskHandler.logger.info("Resuming zip entry from last chunk during local file header.");
                                                File extensionFile = extractChunkTaskHandler.assetPackStorage.getExtensionFile(assetPackChunk.label, assetPackChunk.packStorageMethod, assetPackChunk.size, assetPackChunk.assetsPath);
                                                if (extensionFile.exists()) {
                                                    // Reading the extension file before the new chunk's
                                                    // bytes lets the header that was cut off at the end
                                                    // of the previous chunk be parsed as one continuous
                                                    // stream.
                                                    zipStream = new SequenceInputStream(new FileInputStream(extensionFile), inputStream);
                                                    break;
                                                } else {
                                                    throw new AssetPackException("Checkpoint extension file not found.", assetPackChunk.count);
                                                }
                                            case 3:
                                                ExtractChunkTaskHandler.logger.info("Resuming central directory from last chunk.");
                                                // Continues the central directory from the saved
                                                // offset. The central directory ends the archive, so
                                                // this chunk must be the last one. Otherwise
                                                // extraction fails, and in both cases no entries are
                                                // left to parse.
                                                archiveWriter.resumeCentralDirectory(inputStream, readStatus.offset);
                                                if (!assetPackChunk.isLastChunk()) {
                                                    throw new AssetPackException("Chunk has ended twice during central directory. This should not be possible with chunk sizes of 50MB.", assetPackChunk.count);
                                                }
                                                zipStream = null;
                                                break;
                                            default:
                                                throw new AssetPackException(String.format("Slice checkpoint file corrupt. Unexpected FileExtractionStatus %s.", new Object[]{Integer.valueOf(readStatus.state)}), assetPackChunk.count);
                                        }
                                    }
                                    // zipStream is null when the resume step already used up the
                                    // chunk or handled the central directory, so there are no
                                    // local entries to read.
                                    if (zipStream != null) {
                                        ZipLocalEntryInputStream zipLocalEntryInputStream = new ZipLocalEntryInputStream(zipStream);
                                        File chunkDirectory = extractChunkTaskHandler.getChunkDirectory(assetPackChunk);
                                        // The canonical chunk directory path is computed once and
                                        // reused for the containment check on every extracted
                                        // entry.
                                        String chunkDirectoryPath = chunkDirectory.getCanonicalPath();
                                        ZipLocalEntry zipEntryHeader = null;
                                        // Reads entries until the stream ends or the central
                                        // directory is reached. A partial header or the central
                                        // directory marker is never written as an entry inside the
                                        // loop, but the last header read stays available for the
                                        // checkpoint logic afterwards.
                                        do {
                                            zipEntryHeader = zipLocalEntryInputStream.nextEntry();
                                            if (!zipEntryHeader.partialHeader && !zipLocalEntryInputStream.centralDirectoryReached) {
                                                // Plain files get their header data recorded by
                                                // prepareEntry and are then written into the chunk
                                                // directory. Every other entry, as classified by
                                                // isFile and isDirectory, is passed to writeEntry
                                                // along with the entry stream.
                                                if (zipEntryHeader.isFile() && !zipEntryHeader.isDirectory()) {
                                                    archiveWriter.prepareEntry(zipEntryHeader.data);
                                                    File entryFile = new File(chunkDirectory, zipEntryHeader.entryName);
                                                    // The resolved path must sit under the chunk
                                                    // directory followed by a separator. A name such as
                                                    // "../x" resolves outside and throws before anything
                                                    // is written. The separator also rejects a sibling
                                                    // path that shares a prefix, such as ".../chunk10/x"
                                                    // when the directory is ".../chunk1".
                                                    if (!entryFile.getCanonicalPath().startsWith(chunkDirectoryPath + File.separator)) {
                                                        throw new AssetPackException(String.format("Zip entry %s points outside of the chunk directory.", new Object[]{zipEntryHeader.entryName}), assetPackChunk.count);
                                                    }
                                                    // Entry names may include subdirectories, so the
                                                    // parent directories are created before the file is
                                                    // opened.
                                                    entryFile.getParentFile().mkdirs();
                                                    try (FileOutputStream fileOutputStream = new FileOutputStream(entryFile)) {
                                                        while (true) {
                                                            // Copies through the shared buffer until the entry
                                                            // stream returns no more bytes, which is either the
                                                            // end of the entry or the end of this chunk.
                                                            int read = zipLocalEntryInputStream.read(extractChunkTaskHandler.buffer);
                                                            if (read <= 0) {
                                                                break;
                                                            }
                                                            fileOutputStream.write(extractChunkTaskHandler.buffer, 0, read);
                                                        }
                                                    }
                                                } else {
                                                    archiveWriter.writeEntry(zipEntryHeader.data, zipLocalEntryInputStream);
                                                }
                                            }
                                        } while (!zipLocalEntryInputStream.streamEnded && !zipLocalEntryInputStream.centralDirectoryReached);
                                        // Once the central directory is reached, the rest of
                                        // zipStream is stored as central directory metadata, using
                                        // the data of the last header read.
                                        if (zipLocalEntryInputStream.centralDirectoryReached) {
                                            ExtractChunkTaskHandler.logger.info("Writing central directory metadata.");
                                            archiveWriter.writeEntry(zipEntryHeader.data, zipStream);
                                        }
                                        // A chunk that is not the last stops somewhere inside the
                                        // archive, so exactly one of three checkpoints is written
                                        // depending on where it stopped. The last chunk instead
                                        // gets the finished checkpoint further down.
                                        if (!assetPackChunk.isLastChunk()) {
                                            if (zipEntryHeader.partialHeader) {
                                                ExtractChunkTaskHandler.logger.info("Writing slice checkpoint for partial local file header.");
                                                // The bytes of the incomplete header are saved so
                                                // the next chunk can resume in state 2.
                                                archiveWriter.writePartialHeaderCheckpoint(zipEntryHeader.data, assetPackChunk.chunkIndex);
                                            } else if (zipLocalEntryInputStream.centralDirectoryReached) {
                                                ExtractChunkTaskHandler.logger.info("Writing slice checkpoint for central directory.");
                                                // Records that this chunk ended inside the central
                                                // directory, which the next chunk resumes in state
                                                // 3.
                                                archiveWriter.writeCentralDirectoryCheckpoint(assetPackChunk.chunkIndex);
                                            } else {
                                                File checkpointFile;
                                                long checkpointSize;
                                                // Compression method 0 is the zip "stored" method.
                                                // Those entries were copied directly into the chunk
                                                // directory, so the partial file there must be
                                                // exactly as long as the bytes consumed so far.
                                                // Example: size 10000 with 4000 bytes still
                                                // remaining requires a 6000-byte file.
                                                if (zipEntryHeader.compressionMethod == 0) {
                                                    ExtractChunkTaskHandler.logger.info("Writing slice checkpoint for partial file.");
                                                    checkpointFile = new File(extractChunkTaskHandler.getChunkDirectory(assetPackChunk), zipEntryHeader.entryName);
                                                    checkpointSize = zipEntryHeader.size - zipLocalEntryInputStream.entryBytesRemaining;
                                                    if (checkpointFile.length() != checkpointSize) {
                                                        throw new AssetPackException("Partial file is of unexpected size.");
                                                    }
                                                } else {
                                                    // Entries not written directly to the chunk
                                                    // directory collect their bytes in the writer's
                                                    // unextractable file, whose current length becomes
                                                    // the resume offset.
                                                    ExtractChunkTaskHandler.logger.info("Writing slice checkpoint for partial unextractable file.");
                                                    checkpointFile = archiveWriter.getUnextractableFile();
                                                    checkpointSize = checkpointFile.length();
                                                }
                                                // Saves the path, the bytes written, the bytes still
                                                // owed and this chunk's index. These are the same
                                                // four values the file-content resume path reads
                                                // back for the next chunk.
                                                archiveWriter.writeCheckpoint(checkpointFile.getCanonicalPath(), checkpointSize, zipLocalEntryInputStream.entryBytesRemaining, assetPackChunk.chunkIndex);
                                            }
                                        }
                                    }
                                } catch (Throwable th) {
                                    // On any failure the decoded stream is closed, any error from
                                    // closing is attached as suppressed, and the original
                                    // throwable is rethrown unchanged.
                                    try {
                                        inputStream.close();
                                    } catch (Throwable suppressed) {
                                        th.addSuppressed(suppressed);
                                    }
                                    throw th;
                                }
                                // On success the stream is closed here. When gzip is in use this
                                // closes the GZIPInputStream that wraps the raw chunk stream.
                                inputStream.close();
                            } catch (IOException e) {
                                // IOExceptions from reading, writing or closing are logged and
                                // rethrown with the chunk index, slice, pack and session count, so
                                // the catch at the bottom of the loop can delete the right
                                // session.
                                ExtractChunkTaskHandler.logger.error("IOException during extraction %s.", new Object[]{e.getMessage()});
                                throw new AssetPackException(String.format("Error extracting chunk %s of slice %s of pack %s of session %s.", new Object[]{Integer.valueOf(assetPackChunk.chunkIndex), assetPackChunk.assetsPath, assetPackChunk.label, Integer.valueOf(assetPackChunk.count)}), e, assetPackChunk.count);
                            }
                            // The finished checkpoint is written only after the last chunk has
                            // been fully parsed without error.
                            if (assetPackChunk.isLastChunk()) {
                                try {
                                    archiveWriter.writeFinishedCheckpoint(assetPackChunk.chunkIndex);
                                } catch (IOException e) {
                                    ExtractChunkTaskHandler.logger.error("Writing extraction finished checkpoint failed with %s.", new Object[]{e.getMessage()});
                                    throw new AssetPackException("Writing extraction finished checkpoint failed.", e, assetPackChunk.count);
                                }
                            }
                            ExtractChunkTaskHandler.logger.verbose("Extraction finished for chunk %s of slice %s of pack %s of session %s.", new Object[]{Integer.valueOf(assetPackChunk.chunkIndex), assetPackChunk.assetsPath, assetPackChunk.label, Integer.valueOf(assetPackChunk.count)});
                            // The chunk is marked extracted only after every step above has
                            // succeeded. A failure earlier leaves it unmarked for its session.
                            extractChunkTaskHandler.appDetailsProvider.get().markChunkExtracted(assetPackChunk.count, assetPackChunk.label, assetPackChunk.assetsPath, assetPackChunk.chunkIndex);
                            try {
                                // The raw chunk stream is closed directly. A failure here is only
                                // logged because the chunk is already marked extracted.
                                assetPackChunk.chunkStream.close();
                            } catch (IOException e) {
                                ExtractChunkTaskHandler.logger.warn("Could not close file for chunk %s of slice %s of pack %s.", new Object[]{Integer.valueOf(assetPackChunk.chunkIndex), assetPackChunk.assetsPath, assetPackChunk.label});
                            }
                            // Only chunks whose entryIndex is 3 submit a follow-up task to the
                            // chunk listener. It is built from the pack name, the chunk's
                            // dataOffset used twice, and a ratio computed by the file storage.
                            if (assetPackChunk.entryIndex == 3) {
                                ChunkListener listener = extractChunkTaskHandler.chunkListener.get();
                                String packName = assetPackChunk.label;
                                listener.submit(TaskFactory.create(packName, 3, 0, assetPackChunk.dataOffset, assetPackChunk.dataOffset, extractChunkTaskHandler.fileStorage.computeRatio(packName, assetPackChunk), 1));
                            }
                        } else if (task instanceof SliceVerificationTask) {
                            AssetPackLister sliceVerifier = extractorLooper.assetPackLister;
                            SliceVerificationTask sliceVerificationTask = (SliceVerificationTask) task;
                            File unverifiedSliceFile = sliceVerifier.packStorage.getUnverifiedSliceFile(sliceVerificationTask.label, sliceVerificationTask.packStorageMethod, sliceVerificationTask.size, sliceVerificationTask.assetsPath);
                            // Verification requires both the unverified slice files and the slice
                            // metadata. Either one missing fails the task with the session's
                            // count.
                            if (!unverifiedSliceFile.exists()) {
                                throw new AssetPackException(String.format("Cannot find unverified files for slice %s.", new Object[]{sliceVerificationTask.assetsPath}), sliceVerificationTask.count);
                            }
                            List<File> sliceFiles;
                            try {
                                File metadataFile = sliceVerifier.packStorage.getSliceMetadataFile(sliceVerificationTask.label, sliceVerificationTask.packStorageMethod, sliceVerificationTask.size, sliceVerificationTask.assetsPath);
                                if (!metadataFile.exists()) {
                                    throw new AssetPackException(String.format("Cannot find metadata files for slice %s.", new Object[]{sliceVerificationTask.assetsPath}), sliceVerificationTask.count);
                                }
                                // Rebuilds the list of slice files from the unverified files and
                                // the metadata. The digest below is computed over exactly this
                                // list.
                                sliceFiles = SliceReconstructor.reconstruct(unverifiedSliceFile, metadataFile);
                            } catch (IOException e) {
                                throw new AssetPackException(String.format("Could not reconstruct slice archive during verification for slice %s.", new Object[]{sliceVerificationTask.assetsPath}), e, sliceVerificationTask.count);
                            }
                            String digest;
                            try {
                                digest = ZipUtils.computeDigest(sliceFiles);
                            } catch (NoSuchAlgorithmException e) {
                                // A missing digest algorithm and a read failure are reported
                                // separately, but both fail the task with the session count.
                                throw new AssetPackException("SHA256 algorithm not supported.", e, sliceVerificationTask.count);
                            } catch (IOException e) {
                                throw new AssetPackException(String.format("Could not digest file during verification for slice %s.", new Object[]{sliceVerificationTask.assetsPath}), e, sliceVerificationTask.count);
                            }
                            // The computed digest must match the expected string exactly. On a
                            // mismatch the slice stays in the unverified location.
                            if (!digest.equals(sliceVerificationTask.expectedDigest)) {
                                throw new AssetPackException(String.format("Verification failed for slice %s.", new Object[]{sliceVerificationTask.assetsPath}), sliceVerificationTask.count);
                            }
                            AssetPackLister.logger.verbose("Verification of slice %s of pack %s successful.", new Object[]{sliceVerificationTask.assetsPath, sliceVerificationTask.label});
                            File verifiedSliceFile = sliceVerifier.packStorage.getVerifiedSliceFile(sliceVerificationTask.label, sliceVerificationTask.packStorageMethod, sliceVerificationTask.size, sliceVerificationTask.assetsPath);
                            // Creates the verified location when it is missing, then moves the
                            // unverified slice there with renameTo. A false return from renameTo
                            // is treated as failure.
                            if (!verifiedSliceFile.exists()) {
                                verifiedSliceFile.mkdirs();
                            }
                            if (!unverifiedSliceFile.renameTo(verifiedSliceFile)) {
                                throw new AssetPackException(String.format("Failed to move slice %s after verification.", new Object[]{sliceVerificationTask.assetsPath}), sliceVerificationTask.count);
                            }
                        } else if (task instanceof LabeledEntry) {
                            DirectoryCleaner sliceMerger = extractorLooper.directoryCleaner;
                            LabeledEntry labeledEntry = (LabeledEntry) task;
                            File verifiedSliceFile = sliceMerger.packStorage.getVerifiedSliceFile(labeledEntry.label, labeledEntry.packStorageMethod, labeledEntry.size, labeledEntry.assetsPath);
                            // Merging requires the slice to have passed verification first, which
                            // is shown by the verified location existing.
                            if (!verifiedSliceFile.exists()) {
                                throw new AssetPackException(String.format("Cannot find verified files for slice %s.", new Object[]{labeledEntry.assetsPath}), labeledEntry.count);
                            }
                            File packFile = sliceMerger.packStorage.getPackFile(labeledEntry.label, labeledEntry.packStorageMethod, labeledEntry.size);
                            if (!packFile.exists()) {
                                packFile.mkdirs();
                            }
                            // The slice contents are moved into the pack directory before the
                            // merge counter is touched, so the counter only advances after
                            // moveContents returns.
                            DirectoryCleaner.moveContents(verifiedSliceFile, packFile);
                            try {
                                // The stored merge count goes up by one and is written under the
                                // key numberOfMerges. For example, a previous count of 2 writes
                                // "3". The parent directories and the file are created first, and
                                // the properties then overwrite the file's contents.
                                int mergeCount = sliceMerger.packStorage.getMergeCount(labeledEntry.label, labeledEntry.packStorageMethod, labeledEntry.size);
                                File mergeCheckpointFile = sliceMerger.packStorage.getMergeCheckpointFile(labeledEntry.label, labeledEntry.packStorageMethod, labeledEntry.size);
                                Properties properties = new Properties();
                                properties.put("numberOfMerges", String.valueOf(mergeCount + 1));
                                mergeCheckpointFile.getParentFile().mkdirs();
                                mergeCheckpointFile.createNewFile();
                                try (FileOutputStream checkpointStream = new FileOutputStream(mergeCheckpointFile)) {
                                    properties.store(checkpointStream, (String) null);
                                }
                            } catch (IOException e) {
                                DirectoryCleaner.logger.error("Writing merge checkpoint failed with %s.", new Object[]{e.getMessage()});
                                throw new AssetPackException("Writing merge checkpoint failed.", e, labeledEntry.count);
                            }
                        } else if (task instanceof TimestampedEntry) {
                            CacheComponents cacheComponents = extractorLooper.notifier;
                            TimestampedEntry timestampedEntry = (TimestampedEntry) task;
                            File mergedPackFile = cacheComponents.cache.getPackFile(timestampedEntry.label, timestampedEntry.packStorageMethod, timestampedEntry.size);
                            File packMetadataFile = cacheComponents.cache.getPackMetadataFile(timestampedEntry.label, timestampedEntry.packStorageMethod, timestampedEntry.size);
                            // Both the merged pack and its metadata must exist before either one
                            // is moved. This keeps a missing half from leaving a one-sided move.
                            if (!mergedPackFile.exists() || !packMetadataFile.exists()) {
                                throw new AssetPackException(String.format("Cannot find pack files to move for pack %s.", new Object[]{timestampedEntry.label}), timestampedEntry.count);
                            }
                            File finalPackDirectory = cacheComponents.cache.getFinalPackDirectory(timestampedEntry.label, timestampedEntry.packStorageMethod, timestampedEntry.size);
                            finalPackDirectory.mkdirs();
                            // Each move uses renameTo into its final directory, and a false return
                            // fails the task with the session count.
                            if (!mergedPackFile.renameTo(finalPackDirectory)) {
                                throw new AssetPackException("Cannot move merged pack files to final location.", timestampedEntry.count);
                            }
                            // Deletes a "merge.tmp" file in the final pack directory. The result
                            // of delete() is ignored.
                            new File(cacheComponents.cache.getFinalPackDirectory(timestampedEntry.label, timestampedEntry.packStorageMethod, timestampedEntry.size), "merge.tmp").delete();
                            File finalMetadataDirectory = cacheComponents.cache.getFinalMetadataDirectory(timestampedEntry.label, timestampedEntry.packStorageMethod, timestampedEntry.size);
                            finalMetadataDirectory.mkdirs();
                            if (!packMetadataFile.renameTo(finalMetadataDirectory)) {
                                throw new AssetPackException("Cannot move metadata files to final location.", timestampedEntry.count);
                            }
                            // After both moves succeed, a cache cleanup task runs on the executor
                            // asynchronously. Pack completion is recorded through the policy's
                            // exclusive runner, the clock's markZero is called for the pack, and
                            // the pack is marked merged for the session.
                            Executor executor = cacheComponents.executor.get();
                            PackStorage cacheStorage = cacheComponents.cache;
                            executor.execute(new CacheCleanupTask(cacheStorage));
                            cacheComponents.policy.runExclusive(new PackCompleteTask(cacheComponents.policy, timestampedEntry.label, timestampedEntry.packStorageMethod, timestampedEntry.size));
                            cacheComponents.clock.markZero(timestampedEntry.label);
                            cacheComponents.storage.get().markMerged(timestampedEntry.count, timestampedEntry.label);
                        } else if (task instanceof ZipEntryData) {
                            // Entry-data tasks are passed straight to the installer, and any
                            // exception it throws is handled by the shared catch below.
                            extractorLooper.installer.install((ZipEntryData) task);
                        } else {
                            // A task of an unknown type is logged and skipped, and the loop moves
                            // on to the next task.
                            ExtractorLooper.logger.error("Unknown task type: %s", new Object[]{task.getClass().getName()});
                        }
                    } catch (Exception e) {
                        // Any Exception from a task deletes that task's session and reports the
                        // error, then the loop continues. task is never null here because null
                        // ends the loop earlier.
                        ExtractorLooper.logger.error("Error during extraction task: %s", new Object[]{e.getMessage()});
                        extractorLooper.appDetailsProvider.get().deleteSession(task.count);
                        extractorLooper.handleExtractionError(task.count, e);
                    }
                }
            } else {
                ExtractorLooper.logger.warn("runLoop already looping; return");
            }
        }
    }

    /**
     * Stores both references as given, without checking them. All work happens when run() is
     * called.
     */
    ExtractionRunnable(ChunkListener extractionComponent, Bundle bundle) {
        this.extractionComponent = extractionComponent;
        this.arguments = bundle;
    }
}
