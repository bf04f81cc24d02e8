// Stand-in for the asset-pack library's context provider (not in the copy): AssetPackComponent builds it
// from the module, and CacheFactory and PackageVersionCacheFactory read the module back from it.
package velbelio;

import android.content.Context;

final class ContextModule implements Provider2<Context> {
    final AssetPackModule module;

    ContextModule(AssetPackModule module) {
        this.module = module;
    }

    static Context provideContext(AssetPackModule module) {
        return module.context;
    }

    @Override
    public Context create() {
        return provideContext(module);
    }
}
