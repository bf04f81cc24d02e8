package velbelio;

import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a Retrofit WeatherApi client on each get() call. It takes an OkHttpClient from the
 * provider, points Retrofit at the apps base URL from ServerUrls, and reads JSON bodies with Gson.
 * Nothing is cached, so each call returns a fresh Retrofit instance and a fresh proxy.
 */
public final class ExtensionServiceFactory implements Factory {
  private final CacheConfig module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private ExtensionServiceFactory(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    // Throws NullPointerException here if the provider returned null, so no Retrofit builder is
    // made.
    Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
    Retrofit.Builder builder = new Retrofit.Builder();
    ServerUrls serverUrls = ServerUrls.INSTANCE;
    Object service = builder.baseUrl(ServerUrls.getAppsBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(WeatherApi.class);
    Intrinsics.checkNotNullExpressionValue(service, "Retrofit.Builder()\n     …erApiService::class.java)");
    // Passes the proxy through unchanged unless it is null, in which case NullPointerException
    // carries the given message.
    return (WeatherApi) Preconditions.checkNotNull((WeatherApi) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtensionServiceFactory create(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ExtensionServiceFactory(module, okHttpClientProvider);
  }
}
