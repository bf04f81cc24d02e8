// Stand-in for the asset-pack library's factory of ExtractionService (not in the copy). It takes what
// AssetPackComponent gives the library's service back end; the member-less stand-in uses none of it.
package velbelio;

import java.util.concurrent.Executor;

final class ExtractionServiceFactory implements Provider2<ExtractionService> {
    ExtractionServiceFactory(Provider2<PackStorage> packStorageProvider, Provider2<PackEventSink> eventsProvider, Provider2<ChunkListener> listenerProvider, Provider2<LastUpdatedTime> lastUpdatedTimeProvider, Provider2<SessionStore> sessionStoreProvider, Provider2<RatioCache> ratioCacheProvider, Provider2<PendingIntentHolder> pendingIntentProvider, Provider2<Executor> executorProvider) {
    }

    @Override
    public ExtractionService create() {
        return new ExtractionService();
    }
}
