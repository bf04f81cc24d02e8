package velbelio;

import javax.inject.Provider;

/**
 * Builds a DeviceLocationApi service on a fixed base URL with the injected client. Each get()
 * requests a client and creates a new service.
 */
public final class WeatherServiceFactory implements ffs {
    private final CacheConfig module;

    private final Provider<gls> okHttpClientProvider;

    private WeatherServiceFactory(CacheConfig module,
                                  Provider<gls> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public final Object get() {
        gls okHttpClient = okHttpClientProvider.get();
        gan.g(okHttpClient, "okHttpClient");
        // Each factory holds its own base URL, so changing this one moves only DeviceLocationApi
        // and leaves the other services alone.
        Object service = new grk.a().mK("https://forecast-backend.example/").a(grp.aPm()).a(okHttpClient).aPl().ak(DeviceLocationApi.class);
        gan.e(service, "Retrofit.Builder()\n     …ncApiService::class.java)");
        return (DeviceLocationApi) ffw.checkNotNull((DeviceLocationApi) service, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WeatherServiceFactory create(CacheConfig module,
                                               Provider<gls> okHttpClientProvider) {
        return new WeatherServiceFactory(module, okHttpClientProvider);
    }
}
