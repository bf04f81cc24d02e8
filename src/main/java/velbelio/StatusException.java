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
   * Builds the message as zzc, then ": ", then zzd, using "" when zzd is null. For example, zzc 8
   * with zzd null gives "8: ". The 23 is only an initial capacity; the builder grows past it.
   */
  private static String messageFor(Status status) {
    StringBuilder result = new StringBuilder(23);
    int statusCode = status.zzc;
    String statusMessage = status.zzd != null ? status.zzd : "";
    return result.append(statusCode).append(": ").append(statusMessage).toString();
  }

}
