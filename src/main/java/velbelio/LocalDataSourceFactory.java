/*
 * Dagger factory reached only through create(), since the constructor is private. get() returns a
 * plain Object and asks databaseProvider afresh on each call, so each LocalDataSource gets
 * whatever preferences the provider supplies at that moment.
 */
package velbelio;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new LocalDataSource on every get(), over the preferences from databaseProvider.
 */
public final class LocalDataSourceFactory implements Factory {
  private final Provider<AppPreferences2> databaseProvider;

  private LocalDataSourceFactory(Provider<AppPreferences2> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public final Object get() {
    return new LocalDataSource(databaseProvider.get());
  }

  public static LocalDataSourceFactory create(Provider<AppPreferences2> databaseProvider) {
    return new LocalDataSourceFactory(databaseProvider);
  }
}
