/*
 * Supplies a ChuckInterceptor, an OkHttp interceptor, built around the Context fetched from
 * contextProvider on each get call; the constructor is private, so create is the only way to
 * obtain the factory.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.readystatesoftware.chuck.ChuckInterceptor;

import android.content.Context;

import javax.inject.Provider;

public final class ChuckInterceptorFactory implements Factory {

  private final CacheConfig networkModule;

  private final Provider<Context> contextProvider;

  private ChuckInterceptorFactory(CacheConfig networkModule, Provider<Context> contextProvider) {
    this.networkModule = networkModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    // The component wraps this factory in DoubleCheck, so the OkHttp client receives one shared
    // instance.
    return Preconditions.checkNotNull(new ChuckInterceptor(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChuckInterceptorFactory create(CacheConfig networkModule,
      Provider<Context> contextProvider) {
    return new ChuckInterceptorFactory(networkModule, contextProvider);
  }
}
