/*
 * Creates a new WeatherHomeViewModel on each get() call, using the LocationRepository that
 * dataSourceProvider returns at that moment. Instances come only from create().
 */
package velbelio;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StateHolderFactory implements Factory {
  private final Provider<LocationRepository> dataSourceProvider;

  private StateHolderFactory(Provider<LocationRepository> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public final Object get() {
    return new WeatherHomeViewModel(dataSourceProvider.get());
  }

  public static StateHolderFactory create(Provider<LocationRepository> dataSourceProvider) {
    return new StateHolderFactory(dataSourceProvider);
  }
}
