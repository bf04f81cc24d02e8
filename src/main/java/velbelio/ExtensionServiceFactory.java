package velbelio;

import javax.inject.Provider;

/**
 * Builds a WeatherApi service whose base URL is read from ServerUrls.getAppsBaseUrl() on each
 * get() call.
 */
public final class ExtensionServiceFactory implements ffs {
  private final CacheConfig module;

  private final Provider<gls> okHttpClientProvider;

  private ExtensionServiceFactory(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    gls okHttpClient = okHttpClientProvider.get();
    gan.g(okHttpClient, "okHttpClient");
    grk.a builder = new grk.a();
    ServerUrls serverUrls = ServerUrls.INSTANCE;
    // Every get() requests a client and builds a separate service. No instance is kept here.
    Object service = builder.mK(ServerUrls.getAppsBaseUrl()).a(grp.aPm()).a(okHttpClient).aPl().ak(WeatherApi.class);
    gan.e(service, "Retrofit.Builder()\n     …erApiService::class.java)");
    return (WeatherApi) ffw.checkNotNull((WeatherApi) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtensionServiceFactory create(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    return new ExtensionServiceFactory(module, okHttpClientProvider);
  }
}
