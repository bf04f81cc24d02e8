package velbelio;

import javax.inject.Provider;

/**
 * Builds a NewsMarker service on a fixed plain-HTTP base URL, using the client supplied by
 * okHttpClientProvider.
 */
public final class GeoPluginServiceFactory implements ffs {
  private final CacheConfig module;

  private final Provider<gls> okHttpClientProvider;

  private GeoPluginServiceFactory(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * Each call asks the provider for a client and builds a new service. This factory keeps no
   * instance between calls.
   */
  @Override
  public final Object get() {
    gls okHttpClient = okHttpClientProvider.get();
    gan.g(okHttpClient, "okHttpClient");
    Object service = new grk.a().mK("http://www.geoplugin.net/").a(grp.aPm()).a(okHttpClient).aPl().ak(NewsMarker.class);
    gan.e(service, "Retrofit.Builder()\n     …onApiService::class.java)");
    return (NewsMarker) ffw.checkNotNull((NewsMarker) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GeoPluginServiceFactory create(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    return new GeoPluginServiceFactory(module, okHttpClientProvider);
  }
}
