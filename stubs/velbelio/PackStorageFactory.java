// Stand-in for the asset-pack library's storage factory (not in the copy): AssetPackComponent's
// PackStorage, from the context and the app's version cache.
package velbelio;

import android.content.Context;

final class PackStorageFactory implements Provider2<PackStorage> {
    private final Provider2<Context> contextProvider;
    private final Provider2<PackageVersionCache> versionCacheProvider;

    PackStorageFactory(Provider2<Context> contextProvider, Provider2<PackageVersionCache> versionCacheProvider) {
        this.contextProvider = contextProvider;
        this.versionCacheProvider = versionCacheProvider;
    }

    @Override
    public PackStorage create() {
        return new PackStorage(contextProvider.create(), versionCacheProvider.create());
    }
}
