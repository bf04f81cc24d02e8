// Stand-in for the asset-pack library's factory of the extractor runner (ChunkListener), not in the
// copy. AssetPackComponent also hands it what the library's listener notifications use (context, event
// sink, ratio cache, pending intent, scheduler, executors); the stand-in sends no notifications, so only
// the session store and the extractor loop are used.
package velbelio;

import android.content.Context;

import java.util.concurrent.Executor;

final class ChunkListenerFactory implements Provider2<ChunkListener> {
    private final Provider2<SessionStore> sessionStoreProvider;
    private final Provider2<ExtractorLooper> extractorLooperProvider;

    ChunkListenerFactory(Provider2<Context> contextProvider, Provider2<SessionStore> sessionStoreProvider, Provider2<ExtractorLooper> extractorLooperProvider, Provider2<PackEventSink> eventsProvider, Provider2<RatioCache> ratioCacheProvider, Provider2<PendingIntentHolder> pendingIntentProvider, Provider2<Scheduler> schedulerProvider, Provider2<Executor> executorProvider, Provider2<Executor> backgroundExecutorProvider) {
        this.sessionStoreProvider = sessionStoreProvider;
        this.extractorLooperProvider = extractorLooperProvider;
    }

    @Override
    public ChunkListener create() {
        return new ChunkListener(sessionStoreProvider.create(), extractorLooperProvider.create());
    }
}
