package velbelio;

import java.util.HashMap;
import java.util.Map;

final class RatioCache {

    private final Map<String, Double> values;

    RatioCache() {
        this.values = new HashMap();
    }

    // Fraction of chunks done once the current chunk is finished.
    synchronized double computeRatio(String label, PackSpec spec) {
        // Example: chunkIndex 2 of chunkCount 4 gives (2 + 1) / 4 = 0.75. The spec must be a
        // AssetPackChunk, and a chunkCount of 0 yields Infinity.
        double div = (((AssetPackChunk) spec).chunkIndex + 1.0) / ((AssetPackChunk) spec).chunkCount;

        values.put(label, div);
        return div;

    }

    synchronized void markZero(String labelName) {
        values.put(labelName, 0.0);
    }

    /**
     * Labels never recorded read as 0.0, the same as markZero.
     */
    synchronized double getValue(String key) {
        Double value = values.get(key);
        if(value == null) {
            return 0.0;
        }

        return value;
    }
}
