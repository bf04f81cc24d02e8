package velbelio;

/**
 * RatioCache.computeRatio casts this to AssetPackChunk, so other subtypes fail there.
 */
class PackSpec {
    final int count;
    final String label;

    PackSpec(int count, String label) {
        this.count = count;
        this.label = label;
    }
}
