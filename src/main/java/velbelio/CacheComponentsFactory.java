/*
 * Provider that assembles a new CacheComponents on each create() call from five injected
 * providers.
 */
package velbelio;

import java.util.concurrent.Executor;

public final class CacheComponentsFactory implements Provider2 {
    private final Provider2<PackStorage> cacheProvider;
    private final Provider2<PackEventSink> storageProvider;
    private final Provider2<SessionStore> policyProvider;
    private final Provider2<Executor> executorProvider;
    private final Provider2<RatioCache> clockProvider;

    @Override
    public final Object create() {
        // PackStorage, SessionStore and RatioCache are created now, while the PackEventSink and
        // Executor providers are only handed to Providers.lazy, so their create() is not called
        // here. The casts are needed because the raw Provider2 returns Object.
        return new CacheComponents((PackStorage) cacheProvider.create(), Providers.lazy(storageProvider), (SessionStore) policyProvider.create(), Providers.lazy(executorProvider), (RatioCache) clockProvider.create());
    }

    public CacheComponentsFactory(Provider2<PackStorage> cacheProvider, Provider2<PackEventSink> storageProvider, Provider2<SessionStore> policyProvider, Provider2<Executor> executorProvider, Provider2<RatioCache> clockProvider) {
        this.cacheProvider = cacheProvider;
        this.storageProvider = storageProvider;
        this.policyProvider = policyProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
    }
}
