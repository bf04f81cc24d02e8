/*
 * Builds a Retrofit LocationApi client each time get() is called. It takes an OkHttpClient from
 * the provider, uses the cloud-functions base URL from ServerUrls, and converts JSON bodies with
 * Gson. It returns the generated proxy and caches nothing, so every call creates a new Retrofit
 * and a new proxy.
 */
package velbelio;

import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Factory {
  private final CacheConfig module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private ApiServiceFactory(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    // A null client from the provider makes the Intrinsics check throw NullPointerException before
    // any Retrofit work starts.
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
    Retrofit.Builder builder = new Retrofit.Builder();
    ServerUrls serverUrls = ServerUrls.INSTANCE;
    Object service = builder.baseUrl(ServerUrls.getCloudFunctionsBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(LocationApi.class);
    Intrinsics.checkNotNullExpressionValue(service, "Retrofit.Builder()\n     …onApiService::class.java)");
    // checkNotNull throws NullPointerException with the given message if the proxy is null;
    // otherwise it returns the proxy unchanged.
    return (LocationApi) Preconditions.checkNotNull((LocationApi) service, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiServiceFactory create(CacheConfig module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceFactory(module, okHttpClientProvider);
  }
}
