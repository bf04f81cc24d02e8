// Stand-in for the asset-pack library's local pack store (not in the copy) that CacheFactory builds under
// the external files directory. Nothing in the copy calls it; it keeps what it is built from.
package velbelio;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

final class CacheStore {
    final File dir;
    final ChunkListener listener;
    final RatioCache ratioCache;
    final Context context;
    final PackageVersionCache versionCache;
    final LazyProvider<Executor> executor;

    CacheStore(File dir, ChunkListener listener, RatioCache ratioCache, Context context, PackageVersionCache versionCache, LazyProvider<Executor> executor) {
        this.dir = dir;
        this.listener = listener;
        this.ratioCache = ratioCache;
        this.context = context;
        this.versionCache = versionCache;
        this.executor = executor;
    }
}
