package velbelio;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * The value produced by an asynchronous operation, carrying a {@link Status}.
 */
public interface Result {
  /**
   * Annotated non-null, so callers may read it without a null check.
   */
  @RecentlyNonNull Status getStatus();
}
