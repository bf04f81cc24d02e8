/*
 * A Dagger factory that builds a new ApplicationComponent on every get() call. It reads the
 * Application from the injected provider at that moment, not when the factory is created.
 */
package velbelio;

import dagger.internal.Factory;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationFactory implements Factory {

  private ApplicationFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  private final Provider<Application> applicationProvider;

  public static ApplicationFactory create(Provider<Application> applicationProvider) {
    return new ApplicationFactory(applicationProvider);
  }

  @Override
  public final Object get() {
    return new ApplicationComponent(applicationProvider.get());
  }
}
