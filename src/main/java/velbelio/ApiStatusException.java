package velbelio;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Exception carrying the Status of a failed operation.
 */
public final class ApiStatusException extends StatusException {

  /**
   * @param status the result of an operation that did not succeed
   */
  public ApiStatusException(@RecentlyNonNull Status status) {
    // The message is built by StatusException from the status fields.
    super(status);
  }

}
