/*
 * A singleton Dagger factory, reached through getInstance(), whose get() returns a new
 * NoOpValueChecker on every call.
 */
package velbelio;

import dagger.internal.Factory;

public final class NewInstanceFactory implements Factory {
  private static final NewInstanceFactory INSTANCE = new NewInstanceFactory();

  public static NewInstanceFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public final Object get() {
    return new NoOpValueChecker();
  }
}
