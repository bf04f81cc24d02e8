package velbelio;

import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a Retrofit DeviceLocationApi client each time get() runs. It uses the provider's
 * OkHttpClient, a Gson JSON converter, and the base URL that ServerUrls.onThisMachine derives from
 * its two strings. Nothing is reused between calls, so each call produces a new Retrofit and a new
 * proxy.
 */
public final class WeatherServiceFactory implements Factory {
    private final CacheConfig module;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private WeatherServiceFactory(CacheConfig module,
                                  Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public final Object get() {
        OkHttpClient okHttpClient = okHttpClientProvider.get();
        // A null client stops here with NullPointerException, before Retrofit is touched.
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        // Retrofit rejects a base URL whose path lacks a trailing slash with
        // IllegalArgumentException, so whatever onThisMachine returns must end in a slash.
        Object service = new Retrofit.Builder().baseUrl(ServerUrls.onThisMachine("forecast/", "https://forecast-backend.example/")).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(DeviceLocationApi.class);
        Intrinsics.checkNotNullExpressionValue(service, "Retrofit.Builder()\n     …ncApiService::class.java)");
        // Returns the proxy unchanged, or throws NullPointerException with the given message if it
        // is null.
        return (DeviceLocationApi) Preconditions.checkNotNull((DeviceLocationApi) service, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WeatherServiceFactory create(CacheConfig module,
                                               Provider<OkHttpClient> okHttpClientProvider) {
        return new WeatherServiceFactory(module, okHttpClientProvider);
    }
}
