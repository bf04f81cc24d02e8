/*
 * Provider that creates a new PackageVersionCache on each create() call.
 */
package velbelio;

import android.content.Context;

public final class PackageVersionCacheFactory implements Provider2 {
    private final Provider2<Context> contextProvider;

    @Override
    public final Object create() {
        // The context provider is cast to ContextModule to reach its module field, so any other
        // Provider2 fails here with a ClassCastException.
        return new PackageVersionCache(ContextModule.provideContext(((ContextModule) contextProvider).module));
    }

    public PackageVersionCacheFactory(Provider2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }
}
