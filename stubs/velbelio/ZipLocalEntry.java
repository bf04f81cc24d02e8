// Stand-in for the asset-pack library's zip local entry (not in the copy): what ZipLocalHeaderParser
// read of one local file header. data holds the header's bytes; partialHeader marks a header the input
// ended in; centralDirectory marks the start of the central directory (no local header signature).
// Only stored entries (method 0) are files whose data can be copied out as is.
package velbelio;

final class ZipLocalEntry {
    final String entryName;
    final long size;
    final int compressionMethod;
    final boolean partialHeader;
    final boolean centralDirectory;
    final byte[] data;

    ZipLocalEntry(String entryName, long size, int compressionMethod, boolean partialHeader, boolean centralDirectory, byte[] data) {
        this.entryName = entryName;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.partialHeader = partialHeader;
        this.centralDirectory = centralDirectory;
        this.data = data;
    }

    static ZipLocalEntry create(String entryName, long size, int compressionMethod, boolean partialHeader, byte[] data, boolean centralDirectory) {
        return new ZipLocalEntry(entryName, size, compressionMethod, partialHeader, centralDirectory, data);
    }

    boolean isFile() {
        return compressionMethod == 0;
    }

    boolean isDirectory() {
        return entryName != null && entryName.endsWith("/");
    }
}
