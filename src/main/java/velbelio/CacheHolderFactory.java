/*
 * Provider that wraps a PackStorage from the injected provider in a new CacheHolder on each
 * create() call.
 */
package velbelio;

public final class CacheHolderFactory implements Provider2 {
    private final Provider2<PackStorage> cacheProvider;

    public CacheHolderFactory(Provider2<PackStorage> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    @Override
    public final Object create() {
        return new CacheHolder((PackStorage) cacheProvider.create());
    }
}
