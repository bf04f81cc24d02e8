package velbelio;

/**
 * PackSpec that also carries a pack version (packStorageMethod, size).
 */
final class TimestampedEntry extends PackSpec {
    final int packStorageMethod;
    final long size;

    TimestampedEntry(int id, String name, int packStorageMethod, long size) {
        super(id, name);
        this.packStorageMethod = packStorageMethod;
        this.size = size;
    }
}
