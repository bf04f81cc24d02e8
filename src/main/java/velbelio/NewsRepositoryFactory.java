/*
 * Builds the repository from its two data sources: each get pulls one RemoteDataSource and one
 * LocalDataSource from their providers and passes them, in that order, to LocationRepositoryImpl.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a LocationRepositoryImpl built from remote and local data sources.
 */
public final class NewsRepositoryFactory implements Factory {

  private final PlaceholderModule appModule;

  private final Provider<RemoteDataSource> remoteDataSourceProvider;

  private final Provider<LocalDataSource> localDataSourceProvider;

  private NewsRepositoryFactory(PlaceholderModule appModule,
      Provider<RemoteDataSource> remoteDataSource, Provider<LocalDataSource> localDataSource) {
    this.appModule = appModule;
    this.remoteDataSourceProvider = remoteDataSource;
    this.localDataSourceProvider = localDataSource;
  }

  @Override
  public final Object get() {
    // Both providers are called on every get; the component wraps this factory in DoubleCheck, so
    // this runs once per component and the repository's sources stay fixed from then on.
    RemoteDataSource newsRemoteDataSource = remoteDataSourceProvider.get();
    LocalDataSource newsLocalDataSource = localDataSourceProvider.get();
    return Preconditions.checkNotNull(new LocationRepositoryImpl(newsRemoteDataSource, newsLocalDataSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NewsRepositoryFactory create(PlaceholderModule appModule,
      Provider<RemoteDataSource> remoteDataSource, Provider<LocalDataSource> localDataSource) {
    return new NewsRepositoryFactory(appModule, remoteDataSource, localDataSource);
  }
}
