/*
 * Supplies the HTTP response cache. Each get reads the Context from its provider and builds an
 * OkHttp Cache in the app cache directory, capped at networkModule.cacheSize bytes.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;

import android.content.Context;

import javax.inject.Provider;

public final class CacheFactory2 implements Factory {
  private final CacheConfig networkModule;

  private final Provider<Context> contextProvider;

  private CacheFactory2(CacheConfig networkModule, Provider<Context> contextProvider) {
    this.networkModule = networkModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    // checkNotNull throws a NullPointerException with this message instead of returning null.
    return Preconditions.checkNotNull(new Cache(context.getCacheDir(), networkModule.cacheSize),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheFactory2 create(CacheConfig networkModule,
      Provider<Context> contextProvider) {
    return new CacheFactory2(networkModule, contextProvider);
  }
}
