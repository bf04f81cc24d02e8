/*
 * A Dagger factory that creates a fresh SectionLoader on every get() call, pulling a
 * SectionRepository and an IoScheduler from their providers each time.
 */
package velbelio;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IoScheduledFactory implements Factory {
  private IoScheduledFactory(Provider<SectionRepository> sectionRepositoryProvider,
                             Provider<IoScheduler> ioSchedulerProvider) {
    this.sectionRepositoryProvider = sectionRepositoryProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  private final Provider<SectionRepository> sectionRepositoryProvider;
  private final Provider<IoScheduler> ioSchedulerProvider;

  public static IoScheduledFactory create(Provider<SectionRepository> sectionRepositoryProvider,
                                          Provider<IoScheduler> ioSchedulerProvider) {
    return new IoScheduledFactory(sectionRepositoryProvider, ioSchedulerProvider);
  }

  @Override
  public final Object get() {
    // Both providers are asked on each call, so their own scoping decides whether loaders share
    // one repository or scheduler.
    return new SectionLoader(sectionRepositoryProvider.get(), ioSchedulerProvider.get());
  }
}
