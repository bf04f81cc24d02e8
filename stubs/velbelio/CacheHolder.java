// Stand-in for the asset-pack library's holder of the pack storage (not in the copy). Only
// CacheHolderFactory builds it and nothing calls it; it keeps the storage.
package velbelio;

final class CacheHolder {
    final PackStorage packStorage;

    CacheHolder(PackStorage packStorage) {
        this.packStorage = packStorage;
    }
}
