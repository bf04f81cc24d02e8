package velbelio;

import javax.inject.Provider;

/**
 * Builds a LocationApi service with the injected client. The base URL comes from
 * ServerUrls.getCloudFunctionsBaseUrl().
 */
public final class ApiServiceFactory implements ffs {
  private final CacheConfig module;

  private final Provider<gls> okHttpClientProvider;

  private ApiServiceFactory(CacheConfig module,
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
    // The base URL is read each time get() runs, so a changed ServerUrls value reaches only
    // services built after the change.
    Object service = builder.mK(ServerUrls.getCloudFunctionsBaseUrl()).a(grp.aPm()).a(okHttpClient).aPl().ak(LocationApi.class);
    gan.e(service, "Retrofit.Builder()\n     …onApiService::class.java)");
    return (LocationApi) ffw.checkNotNull((LocationApi) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiServiceFactory create(CacheConfig module,
      Provider<gls> okHttpClientProvider) {
    return new ApiServiceFactory(module, okHttpClientProvider);
  }
}
