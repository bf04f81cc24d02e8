/*
 * Pairs a context with a receiver that forwards purchase-update broadcasts to the given listener.
 */
package velbelio;

import android.content.Context;

public final class BroadcastManagerHolder {
  public final PurchasesUpdatedReceiver receiver;
  final Context context;
  BroadcastManagerHolder(Context context, PurchasesUpdatedListener listener) {
    this.context = context;
    // Passes this holder so the receiver can reach it through its holder field.
    receiver = new PurchasesUpdatedReceiver(this, listener, (byte) 0);
  }
}
