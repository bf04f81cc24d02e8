/*
 * Wires the app's object graph from factory providers. A Context leads to an HTTP cache,
 * interceptors and one OkHttpClient, which feeds five API services. Those services plus the cache
 * form the remote data source, and a preferences object from the Context forms the local one. Both
 * sources build the repository behind the two view models. Providers wrapped in DoubleCheck create
 * their value once per component and reuse it. A Builder assembles the component, and each inject
 * call hands the target a ViewModelFactory that maps view model classes to their providers.
 */
package velbelio;

import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import okhttp3.logging.HttpLoggingInterceptor;
import com.readystatesoftware.chuck.ChuckInterceptor;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

import android.content.Context;

import com.welrovan.android.myweather.home.WeatherView;
import com.welrovan.android.myweather.search.LocationSearchActivity;

import javax.inject.Provider;

public final class DaggerWeatherComponent implements WeatherComponent {
  private Provider<Context> contextProvider;

  private Provider<Cache> cacheProvider;

  private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private Provider<CacheInterceptor> requestCacheInterceptorProvider;

  private Provider<ChuckInterceptor> chuckInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ArticlesApi> apiServiceProvider;

  private Provider<WeatherApi> weatherRepositoryProvider;

  private Provider<NewsMarker> searchRepositoryProvider;

  private Provider<LocationApi> locationRepositoryProvider;

  private Provider<DeviceLocationApi> favoritesRepositoryProvider;

  private Provider<RemoteDataSource> remoteDataSourcesProvider;

  private Provider<AppPreferences2> databaseProvider;

  private Provider<LocalDataSource> newsLocalDataSourceProvider;

  private Provider<LocationRepository> newsRepositoryProvider;

  private Provider<WeatherHomeViewModel> newsViewModelProvider;

  private Provider<LocationSuggestionViewModel> locationViewModelProvider;

  @SuppressWarnings("unchecked")
  private DaggerWeatherComponent(PlaceholderModule appModuleParam,
      CacheConfig networkModuleParam, AppContextModule contextModuleParam) {
    // Order matters: each provider must exist before it is passed to a later factory, because
    // factories capture provider references rather than values. Nothing is built until a get call
    // reaches them.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(contextModuleParam));
    this.cacheProvider = DoubleCheck.provider(CacheFactory2.create(networkModuleParam, contextProvider));
    this.httpLoggingInterceptorProvider = DoubleCheck.provider(HttpLoggingInterceptorFactory.create(networkModuleParam));
    this.requestCacheInterceptorProvider = DoubleCheck.provider(RequestCacheInterceptorFactory.create(networkModuleParam));
    this.chuckInterceptorProvider = DoubleCheck.provider(ChuckInterceptorFactory.create(networkModuleParam, contextProvider));
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, httpLoggingInterceptorProvider, cacheProvider, requestCacheInterceptorProvider, chuckInterceptorProvider));
    this.apiServiceProvider = DoubleCheck.provider(HomePageServiceFactory.create(networkModuleParam, okHttpClientProvider));
    this.weatherRepositoryProvider = DoubleCheck.provider(ExtensionServiceFactory.create(networkModuleParam, okHttpClientProvider));
    this.searchRepositoryProvider = DoubleCheck.provider(GeoPluginServiceFactory.create(networkModuleParam, okHttpClientProvider));
    this.locationRepositoryProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, okHttpClientProvider));
    this.favoritesRepositoryProvider = DoubleCheck.provider(WeatherServiceFactory.create(networkModuleParam, okHttpClientProvider));
    // The data source and view model providers are not wrapped in DoubleCheck, so this component
    // does not memoize them; the repository they feed is memoized.
    this.remoteDataSourcesProvider = RemoteDataSourceFactory.create(cacheProvider, apiServiceProvider, weatherRepositoryProvider, searchRepositoryProvider, locationRepositoryProvider, favoritesRepositoryProvider);
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(appModuleParam, contextProvider));
    this.newsLocalDataSourceProvider = LocalDataSourceFactory.create(databaseProvider);
    this.newsRepositoryProvider = DoubleCheck.provider(NewsRepositoryFactory.create(appModuleParam, remoteDataSourcesProvider, newsLocalDataSourceProvider));
    this.newsViewModelProvider = StateHolderFactory.create(newsRepositoryProvider);
    this.locationViewModelProvider = ErrorStateHolderFactory.create(newsRepositoryProvider);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private ViewModelFactory createInjectorMap() {
    // Each call builds a fresh ViewModelFactory over a two-entry map, so every injected screen
    // gets its own factory while the providers behind it stay shared.
    return new ViewModelFactory((java.util.Map) MapBuilder.newMapBuilder(2)
        .put(WeatherHomeViewModel.class, newsViewModelProvider)
        .put(LocationSuggestionViewModel.class, locationViewModelProvider)
        .build());
  }

  @Override
  public final void inject(WeatherView weatherView) {
    // The field is assigned directly, so the factory is available only after inject returns.
    weatherView.viewModelFactory = createInjectorMap();
  }

  @Override
  public final void inject(LocationSearchActivity locationSearchActivity) {
    locationSearchActivity.viewModelFactory = createInjectorMap();
  }

  public static final class Builder {
    private PlaceholderModule appModule;

    private CacheConfig networkModule;

    private AppContextModule contextModule;

    private Builder() {
    }

    public final Builder setContextModule(AppContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public final WeatherComponent build() {
      // Only the context module must be supplied. The Builder has no setter for the other two
      // modules, so they always fall back to default instances here.
      if (appModule == null) {
        this.appModule = new PlaceholderModule();
      }
      if (networkModule == null) {
        this.networkModule = new CacheConfig();
      }
      // Throws IllegalStateException when setContextModule was never called.
      Preconditions.checkBuilderRequirement(contextModule, AppContextModule.class);
      return new DaggerWeatherComponent(appModule, networkModule, contextModule);
    }
  }
}
