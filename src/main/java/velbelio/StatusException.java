package velbelio;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {

  /**
   * The Status which was being reported on when it gave rise to this exception.
   */
  @Deprecated
  @RecentlyNonNull
  protected final Status mStatus;

  public StatusException(@RecentlyNonNull Status status) {
    super(messageFor(status));
    mStatus = status;
  }

  /**
   * Builds the message as the status code, then ": ", then the status message, using "" when it is
   * null. For example, code 8 with no message gives "8: ". The 23 is only an initial capacity; the
   * builder grows past it.
   */
  private static String messageFor(Status status) {
    StringBuilder result = new StringBuilder(23);
    int statusCode = status.getStatusCode();
    String statusMessage = status.getStatusMessage() != null ? status.getStatusMessage() : "";
    return result.append(statusCode).append(": ").append(statusMessage).toString();
  }

}
