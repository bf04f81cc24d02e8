// Stand-in for the asset-pack library's extractor runner and state listener (not in the copy): it holds
// the session store and the extractor loop that ExtractionRunnable drives, and takes the pack states
// the extractor reports while a pack is transferring. It keeps them, in order.
package velbelio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChunkListener {
    final SessionStore sessionStore;
    final ExtractorLooper extractorLooper;
    final List<AssetPackStateBase> states = new CopyOnWriteArrayList<>();

    ChunkListener(SessionStore sessionStore, ExtractorLooper extractorLooper) {
        this.sessionStore = sessionStore;
        this.extractorLooper = extractorLooper;
    }

    void submit(AssetPackStateBase state) {
        states.add(state);
    }
}
