/*
 * A Dagger factory for RemoteDataSource. create stores six providers: an OkHttp cache and five API
 * services. Each get() asks every provider for an instance and builds a RemoteDataSource from
 * them, in its constructor's argument order.
 */
package velbelio;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Creates a new RemoteDataSource on every get(), from the cache and the five API services.
 */
public final class RemoteDataSourceFactory implements Factory {
  private final Provider<Cache> cacheProvider;

  private final Provider<ArticlesApi> apiServiceProvider;

  private final Provider<WeatherApi> weatherApiServiceProvider;

  /**
   * Its instance is the fourth argument of the RemoteDataSource constructor.
   */
  private final Provider<NewsMarker> locationServiceProvider;

  private final Provider<LocationApi> locationSuggestionApiServiceProvider;

  private final Provider<DeviceLocationApi> locationSyncApiServiceProvider;

  /**
   * Private, so instances come only through create.
   */
  private RemoteDataSourceFactory(Provider<Cache> cacheProvider, Provider<ArticlesApi> apiServiceProvider,
      Provider<WeatherApi> weatherApiServiceProvider, Provider<NewsMarker> locationServiceProvider,
      Provider<LocationApi> locationSuggestionApiServiceProvider,
      Provider<DeviceLocationApi> locationSyncApiServiceProvider) {
    this.cacheProvider = cacheProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.weatherApiServiceProvider = weatherApiServiceProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.locationSuggestionApiServiceProvider = locationSuggestionApiServiceProvider;
    this.locationSyncApiServiceProvider = locationSyncApiServiceProvider;
  }

  /**
   * Returns Object because the raw Factory type is implemented, but the value is always a new
   * RemoteDataSource.
   */
  @Override
  public final Object get() {
    // Each provider's own scope decides whether its instance is shared. This factory keeps
    // nothing, so each call yields a distinct RemoteDataSource.
    return new RemoteDataSource(cacheProvider.get(), apiServiceProvider.get(), weatherApiServiceProvider.get(),
        locationServiceProvider.get(), locationSuggestionApiServiceProvider.get(),
        locationSyncApiServiceProvider.get());
  }

  /**
   * Only wraps the providers without calling any of them, so nothing is built until get().
   */
  public static RemoteDataSourceFactory create(Provider<Cache> cacheProvider,
      Provider<ArticlesApi> apiServiceProvider, Provider<WeatherApi> weatherApiServiceProvider,
      Provider<NewsMarker> locationServiceProvider, Provider<LocationApi> locationSuggestionApiServiceProvider,
      Provider<DeviceLocationApi> locationSyncApiServiceProvider) {
    return new RemoteDataSourceFactory(cacheProvider, apiServiceProvider, weatherApiServiceProvider,
        locationServiceProvider, locationSuggestionApiServiceProvider, locationSyncApiServiceProvider);
  }
}
