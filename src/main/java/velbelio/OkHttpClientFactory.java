/*
 * Assembles the OkHttpClient shared by the five API services from four memoized parts: the
 * response cache, the Chuck and logging interceptors and the request cache interceptor. Each get
 * pulls every part from its provider, then builds a client with ten-second write, connect and read
 * timeouts.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;
import com.readystatesoftware.chuck.ChuckInterceptor;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Factory {
  private final CacheConfig networkModule;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<CacheInterceptor> requestCacheInterceptorProvider;

  private final Provider<ChuckInterceptor> chuckInterceptorProvider;

  private OkHttpClientFactory(CacheConfig networkModule,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptor, Provider<Cache> cache,
      Provider<CacheInterceptor> requestCacheInterceptor,
      Provider<ChuckInterceptor> chuckInterceptor) {
    this.networkModule = networkModule;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptor;
    this.cacheProvider = cache;
    this.requestCacheInterceptorProvider = requestCacheInterceptor;
    this.chuckInterceptorProvider = chuckInterceptor;
  }

  @Override
  public final Object get() {
    HttpLoggingInterceptor httpLoggingInterceptor = httpLoggingInterceptorProvider.get();
    Cache cache = cacheProvider.get();
    CacheInterceptor requestCacheInterceptor = requestCacheInterceptorProvider.get();
    ChuckInterceptor chuckInterceptor = chuckInterceptorProvider.get();
    // Application interceptors run in the order added, so Chuck sees each call before the logging
    // interceptor. The network interceptor runs only for requests that reach the network, not for
    // responses served from the cache, and can rewrite response headers before they are stored.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .cache(cache)
        .writeTimeout(10L, TimeUnit.SECONDS)
        .connectTimeout(10L, TimeUnit.SECONDS)
        .readTimeout(10L, TimeUnit.SECONDS)
        .addInterceptor(chuckInterceptor)
        .addInterceptor(httpLoggingInterceptor)
        .addNetworkInterceptor(requestCacheInterceptor);
    // Lets the client retry some connection failures before reporting an error.
    builder.retryOnConnectionFailure(true);
    OkHttpClient client = builder.build();
    return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OkHttpClientFactory create(CacheConfig networkModule,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptor, Provider<Cache> cache,
      Provider<CacheInterceptor> requestCacheInterceptor,
      Provider<ChuckInterceptor> chuckInterceptor) {
    return new OkHttpClientFactory(networkModule, httpLoggingInterceptor, cache, requestCacheInterceptor, chuckInterceptor);
  }
}
