/*
 * Supplies a new CacheInterceptor on each get; the component memoizes it, and OkHttpClientFactory
 * registers it as a network interceptor.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestCacheInterceptorFactory implements Factory {
  private final CacheConfig networkModule;

  private RequestCacheInterceptorFactory(CacheConfig networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(new CacheInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RequestCacheInterceptorFactory create(CacheConfig networkModule) {
    return new RequestCacheInterceptorFactory(networkModule);
  }
}
