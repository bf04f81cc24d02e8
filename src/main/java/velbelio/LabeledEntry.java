package velbelio;

/**
 * PackSpec that also carries a pack version (packStorageMethod, size) and a slice (assetsPath).
 */
final class LabeledEntry extends PackSpec {
    final int packStorageMethod;
    final long size;
    final String assetsPath;

    LabeledEntry(int id, String name, int packStorageMethod, long size, String assetsPath) {
        super(id, name);
        this.packStorageMethod = packStorageMethod;
        this.size = size;
        this.assetsPath = assetsPath;
    }
}
