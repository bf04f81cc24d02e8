/*
 * Checked exception that keeps an Intent next to its message, in a private field set once by the
 * constructor.
 */
package velbelio;

import android.content.Intent;

import androidx.annotation.RecentlyNonNull;

/**
 * Exception that carries an associated Intent.
 */
public class IntentException extends Exception {
  private final Intent intent;

  public IntentException(@RecentlyNonNull String message, @RecentlyNonNull Intent pendingIntent) {
    super(message);
    this.intent = pendingIntent;
  }
}
