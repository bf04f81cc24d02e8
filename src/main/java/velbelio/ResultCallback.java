package velbelio;

import androidx.annotation.RecentlyNonNull;

/**
 * Used to send the results of asynchronous methods back to developers.
 */
public interface ResultCallback<R extends Result> {
  /**
   * The annotation promises a non-null result to implementations.
   */
  void onResult(@RecentlyNonNull R result);
}
