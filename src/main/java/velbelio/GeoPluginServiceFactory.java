package velbelio;

import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a Retrofit NewsMarker client on each get() call. It uses the provider's OkHttpClient, a
 * Gson JSON converter, and the base URL that ServerUrls.onThisMachine picks from its two strings.
 * No instance is kept, so every call creates a new Retrofit and a new proxy.
 */
public final class GeoPluginServiceFactory implements Factory {
  private final CacheConfig module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private GeoPluginServiceFactory(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
    // Retrofit's baseUrl throws IllegalArgumentException unless the URL path ends in a slash, so
    // the value onThisMachine returns must end in a slash.
    Object service = new Retrofit.Builder().baseUrl(ServerUrls.onThisMachine("geoplugin/", "http://www.geoplugin.net/")).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(NewsMarker.class);
    Intrinsics.checkNotNullExpressionValue(service, "Retrofit.Builder()\n     …onApiService::class.java)");
    // Null here raises NullPointerException with the given message; otherwise the proxy is
    // returned as is.
    return (NewsMarker) Preconditions.checkNotNull((NewsMarker) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GeoPluginServiceFactory create(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new GeoPluginServiceFactory(module, okHttpClientProvider);
  }
}
