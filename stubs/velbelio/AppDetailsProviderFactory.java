// Stand-in for the asset-pack library's factory of the event sink (not in the copy). The library picks
// and sets up its link to the store's service from the context, status factory and local store it is
// given; the stand-in sink needs none of them.
package velbelio;

import android.content.Context;

final class AppDetailsProviderFactory implements Provider2<PackEventSink> {
    AppDetailsProviderFactory(Provider2<Context> contextProvider, Provider2<StatusFactory> statusFactoryProvider, Provider2<CacheStore> cacheStoreProvider) {
    }

    @Override
    public PackEventSink create() {
        return new PackEventSink();
    }
}
