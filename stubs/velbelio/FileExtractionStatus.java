// Stand-in for the asset-pack library's slice checkpoint (not in the copy), as ArchiveWriter reads it
// back: where the previous chunk of a slice stopped. state 1: inside an entry's data (filePath, offset,
// remainingBytes); 2: inside a local file header; 3: inside the central directory; 4: slice finished.
package velbelio;

final class FileExtractionStatus {
    final int state;
    final int chunkIndex;
    final String filePath;
    final long offset;
    final long remainingBytes;

    FileExtractionStatus(int state, int chunkIndex, String filePath, long offset, long remainingBytes) {
        this.state = state;
        this.chunkIndex = chunkIndex;
        this.filePath = filePath;
        this.offset = offset;
        this.remainingBytes = remainingBytes;
    }
}
