package velbelio;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Builds a new CacheStore rooted under the app's external files directory on every create() call.
 */
public final class CacheFactory implements Provider2 {
    private final Provider2<String> nameProvider;
    private final Provider2<ChunkListener> optionsProvider;
    private final Provider2<RatioCache> storageProvider;
    private final Provider2<Context> contextProvider;
    private final Provider2<PackageVersionCache> packageVersionProvider;
    private final Provider2<Executor> executorProvider;

    @Override
    public final Object create() {
        String name = nameProvider.create();
        Object catalog = optionsProvider.create();
        Object ratioCache = storageProvider.create();
        // The context provider must actually be a ContextModule, or this cast throws
        // ClassCastException.
        Context context = ContextModule.provideContext(((ContextModule) contextProvider).module);
        Object versionCache = packageVersionProvider.create();
        // The executor is wrapped lazily, so it is not resolved until CacheStore first uses it.
        LazyProvider<Executor> executor = Providers.lazy(executorProvider);
        // Without a name the external files directory itself is used.
        File file;
        if (name != null) {
            // getExternalFilesDir returns null when external storage is unavailable. With a null
            // parent, new File resolves the name on its own.
            File externalFilesDir = context.getExternalFilesDir(null);
            file = new File(externalFilesDir, name);
        } else {
            file = context.getExternalFilesDir(null);
        }
        return new CacheStore(file, (ChunkListener) catalog, (RatioCache) ratioCache, context, (PackageVersionCache) versionCache, executor);
    }

    public CacheFactory(Provider2<String> nameProvider, Provider2<ChunkListener> optionsProvider, Provider2<RatioCache> storageProvider, Provider2<Context> contextProvider, Provider2<PackageVersionCache> packageVersionProvider, Provider2<Executor> executorProvider) {
        this.nameProvider = nameProvider;
        this.optionsProvider = optionsProvider;
        this.storageProvider = storageProvider;
        this.contextProvider = contextProvider;
        this.packageVersionProvider = packageVersionProvider;
        this.executorProvider = executorProvider;
    }
}
