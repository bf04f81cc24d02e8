package velbelio;

import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a Retrofit ArticlesApi client on each get() call. It uses the provider's OkHttpClient,
 * converts JSON with Gson, and takes the base URL that ServerUrls.onThisMachine derives from the
 * two given strings. Each call yields a new Retrofit and a new proxy, because nothing is stored
 * between calls.
 */
public final class HomePageServiceFactory implements Factory {
  private final CacheConfig module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private HomePageServiceFactory(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
    // Both strings end in a slash, and baseUrl requires that of the resolved URL path; without it
    // baseUrl throws IllegalArgumentException.
    Object service = new Retrofit.Builder().baseUrl(ServerUrls.onThisMachine("HomePageExtension/", "https://homepage-api.example/HomePageExtension/")).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(ArticlesApi.class);
    Intrinsics.checkNotNullExpressionValue(service, "Retrofit.Builder()\n     …wsApiService::class.java)");
    // Throws NullPointerException with the given message on a null proxy; otherwise returns it
    // unchanged.
    return (ArticlesApi) Preconditions.checkNotNull((ArticlesApi) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HomePageServiceFactory create(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HomePageServiceFactory(module, okHttpClientProvider);
  }
}
