/*
 * Supplies an OkHttp logging interceptor set to Level.BODY, which logs request and response lines,
 * headers and bodies. Each get creates a new interceptor, and the component memoizes it so the
 * client uses one instance.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggingInterceptorFactory implements Factory {
  private final CacheConfig networkModule;

  private HttpLoggingInterceptorFactory(CacheConfig networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public final Object get() {
    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    return Preconditions.checkNotNull(httpLoggingInterceptor,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpLoggingInterceptorFactory create(CacheConfig networkModule) {
    return new HttpLoggingInterceptorFactory(networkModule);
  }
}
