// Stand-in for the asset-pack library's slice verifier (not in the copy; ExtractorLooper calls it
// AssetPackLister). ExtractionRunnable does the verifying itself and reads only its storage and logger.
package velbelio;

final class AssetPackLister {
    static final Logger logger = new Logger("SliceVerifier");
    final PackStorage packStorage;

    AssetPackLister(PackStorage packStorage) {
        this.packStorage = packStorage;
    }
}
