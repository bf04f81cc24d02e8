/*
 * Exposes the Context held by AppContextModule as a provider; get throws a NullPointerException if
 * contextModule.context() returns null, and the component memoizes the result so every consumer
 * sees the same Context.
 */
package velbelio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
  private final AppContextModule contextModule;

  private ContextFactory(AppContextModule contextModule) {
    this.contextModule = contextModule;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(contextModule.context(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(AppContextModule contextModule) {
    return new ContextFactory(contextModule);
  }
}
