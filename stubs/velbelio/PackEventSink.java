// Stand-in for the asset-pack library's link to the store's download service (not in the copy), which
// the extractor tells about its progress. It sends nothing: it keeps each call, in order, as text.
package velbelio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class PackEventSink {
    final List<String> calls = new CopyOnWriteArrayList<>();

    void markChunkExtracted(int sessionId, String packName, String sliceId, int chunkIndex) {
        calls.add("markChunkExtracted(" + sessionId + ", " + packName + ", " + sliceId + ", " + chunkIndex + ")");
    }

    void markMerged(int sessionId, String packName) {
        calls.add("markMerged(" + sessionId + ", " + packName + ")");
    }

    void deleteSession(int sessionId) {
        calls.add("deleteSession(" + sessionId + ")");
    }
}
