package velbelio;

import javax.inject.Provider;

/**
 * Builds an ArticlesApi service with the injected client. A new instance is created on every get()
 * call.
 */
public final class HomePageServiceFactory implements ffs {
  private final CacheConfig module;

  private final Provider<gls> okHttpClientProvider;

  private HomePageServiceFactory(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    gls okHttpClient = okHttpClientProvider.get();
    gan.g(okHttpClient, "okHttpClient");
    // Unlike the other fixed URLs, this base URL carries a path segment. Keep the trailing slash
    // that every base URL here shares.
    Object service = new grk.a().mK("https://homepage-api.example/HomePageExtension/").a(grp.aPm()).a(okHttpClient).aPl().ak(ArticlesApi.class);
    gan.e(service, "Retrofit.Builder()\n     …wsApiService::class.java)");
    return (ArticlesApi) ffw.checkNotNull((ArticlesApi) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HomePageServiceFactory create(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    return new HomePageServiceFactory(module, okHttpClientProvider);
  }
}
