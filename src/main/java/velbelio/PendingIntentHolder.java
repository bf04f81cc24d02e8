/*
 * Mutable holder for a PendingIntent; the public field starts null and is set by whoever holds the
 * instance.
 */
package velbelio;

import android.app.PendingIntent;

public final class PendingIntentHolder {
   public PendingIntent pendingIntent;

   PendingIntentHolder() {
   }
}
