// Stand-in for the asset-pack library's slice metadata writer (not in the copy). While a slice's zip is
// extracted it keeps, in the slice's metadata folder, what is needed to rebuild the zip byte for byte
// (SliceReconstructor) and to resume with the next chunk:
//   <n>.lfh  the local file header of entry n, whose data went to a file in the slice folder
//   <n>.raw  a header with its data kept as is (entries not extracted, and the central directory)
//   checkpoint.dat  where the last chunk stopped (FileExtractionStatus); checkpoint.ext  header bytes
package velbelio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

final class ArchiveWriter {
    private final File metadataDir;
    private final File extensionFile;
    private final byte[] buffer = new byte[8192];

    ArchiveWriter(PackStorage packStorage, String packName, int packStorageMethod, long size, String sliceId) {
        this.metadataDir = packStorage.getSliceMetadataFile(packName, packStorageMethod, size, sliceId);
        this.extensionFile = packStorage.getExtensionFile(packName, packStorageMethod, size, sliceId);
    }

    FileExtractionStatus readStatus() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(checkpointFile())) {
            properties.load(in);
        }
        try {
            return new FileExtractionStatus(
                    Integer.parseInt(properties.getProperty("fileStatus")),
                    Integer.parseInt(properties.getProperty("previousChunk")),
                    properties.getProperty("fileName"),
                    Long.parseLong(properties.getProperty("fileOffset", "0")),
                    Long.parseLong(properties.getProperty("remainingBytes", "0")));
        } catch (NumberFormatException e) {
            throw new IOException("Slice checkpoint file corrupt.", e);
        }
    }

    /** The chunk stopped inside the data of the entry written to filePath. */
    void writeCheckpoint(String filePath, long offset, long remainingBytes, int chunkIndex) throws IOException {
        Properties properties = checkpoint(1, chunkIndex);
        properties.put("fileName", filePath);
        properties.put("fileOffset", String.valueOf(offset));
        properties.put("remainingBytes", String.valueOf(remainingBytes));
        store(properties);
    }

    /** The chunk stopped inside a local file header; its bytes so far go to the extension file. */
    void writePartialHeaderCheckpoint(byte[] headerBytes, int chunkIndex) throws IOException {
        try (OutputStream out = new FileOutputStream(extensionFile)) {
            out.write(headerBytes);
        }
        store(checkpoint(2, chunkIndex));
    }

    /** The chunk stopped inside the central directory, which the last part file holds so far. */
    void writeCentralDirectoryCheckpoint(int chunkIndex) throws IOException {
        Properties properties = checkpoint(3, chunkIndex);
        properties.put("fileOffset", String.valueOf(getUnextractableFile().length()));
        store(properties);
    }

    void writeFinishedCheckpoint(int chunkIndex) throws IOException {
        store(checkpoint(4, chunkIndex));
    }

    /** Appends the rest of the central directory, from the new chunk, at offset. */
    void resumeCentralDirectory(InputStream in, long offset) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(getUnextractableFile(), "rw")) {
            file.seek(offset);
            int read;
            while ((read = in.read(buffer)) > 0) {
                file.write(buffer, 0, read);
            }
        }
    }

    /** Records the header of an entry whose data is extracted to a file. */
    void prepareEntry(byte[] headerBytes) throws IOException {
        try (OutputStream out = new FileOutputStream(nextPart(".lfh"))) {
            out.write(headerBytes);
        }
    }

    /** Keeps a header and the data that follows it (up to the end of in) as they are. */
    void writeEntry(byte[] headerBytes, InputStream in) throws IOException {
        try (OutputStream out = new FileOutputStream(nextPart(".raw"))) {
            out.write(headerBytes);
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** The part file written last by writeEntry. */
    File getUnextractableFile() {
        return new File(metadataDir, (partCount() - 1) + ".raw");
    }

    private File nextPart(String suffix) {
        metadataDir.mkdirs();
        return new File(metadataDir, partCount() + suffix);
    }

    private int partCount() {
        File[] parts = metadataDir.listFiles((dir, name) -> name.endsWith(".lfh") || name.endsWith(".raw"));
        return parts == null ? 0 : parts.length;
    }

    private File checkpointFile() {
        return new File(metadataDir, "checkpoint.dat");
    }

    private static Properties checkpoint(int state, int chunkIndex) {
        Properties properties = new Properties();
        properties.put("fileStatus", String.valueOf(state));
        properties.put("previousChunk", String.valueOf(chunkIndex));
        return properties;
    }

    private void store(Properties properties) throws IOException {
        metadataDir.mkdirs();
        try (OutputStream out = new FileOutputStream(checkpointFile())) {
            properties.store(out, null);
        }
    }
}
