/*
 * Builds a new SessionStore on each create call. It creates the pack storage and ratio cache right
 * away, but hands the event sink and executor providers to Providers.lazy instead of calling them.
 */
package velbelio;

import java.util.concurrent.Executor;

public final class SessionStoreProvider implements Provider2 {
    private final Provider2<PackStorage> packStoreProvider;
    private final Provider2<PackEventSink> eventsProvider;
    private final Provider2<RatioCache> ratioCacheProvider;
    private final Provider2<Executor> executorsProvider;

    public SessionStoreProvider(Provider2<PackStorage> provider, Provider2<PackEventSink> eventSinkProvider, Provider2<RatioCache> ratioCacheProvider, Provider2<Executor> executorProvider) {
        this.packStoreProvider = provider;
        this.eventsProvider = eventSinkProvider;
        this.ratioCacheProvider = ratioCacheProvider;
        this.executorsProvider = executorProvider;
    }

    @Override
    public final Object create() {
        PackStorage packStorage = (PackStorage) this.packStoreProvider.create();
        // No create call is made on eventsProvider here; the provider itself is wrapped.
        LazyProvider events = Providers.lazy(this.eventsProvider);
        // If this provider is a StoreProvider, each store gets its own RatioCache.
        RatioCache ratioCache = (RatioCache) this.ratioCacheProvider.create();
        LazyProvider executors = Providers.lazy(this.executorsProvider);
        return new SessionStore(packStorage, events, ratioCache, executors);
    }
}
