/*
 * Supplies the AppPreferences2 instance by passing the Context from contextProvider to
 * AppPreferences2.Companion.fromContext on each get; the component wraps this factory in
 * DoubleCheck, so fromContext runs at most once per component.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

public final class DatabaseFactory implements Factory {
  private final PlaceholderModule appModule;

  private final Provider<Context> contextProvider;

  private DatabaseFactory(PlaceholderModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    AppPreferences2.Companion companion = AppPreferences2.Companion;
    // A null result from fromContext becomes a NullPointerException here.
    return Preconditions.checkNotNull(companion.fromContext(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseFactory create(PlaceholderModule appModule,
      Provider<Context> contextProvider) {
    return new DatabaseFactory(appModule, contextProvider);
  }
}
