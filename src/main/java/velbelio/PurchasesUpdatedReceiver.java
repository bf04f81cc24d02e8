/*
 * Receives purchase-update broadcasts, turns each intent into a billing result and a purchase list
 * through zzb helpers, and passes both to the listener. The holder back-reference and the
 * registered flag are stored here but not read in this class.
 */
package velbelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.List;

public final class PurchasesUpdatedReceiver extends BroadcastReceiver {
    private final PurchasesUpdatedListener listener;
    final BroadcastManagerHolder holder;
    boolean registered;
    private PurchasesUpdatedReceiver(BroadcastManagerHolder localBroadcastManager, PurchasesUpdatedListener listener) {
        this.holder = localBroadcastManager;
        this.listener = listener;
    }

    public final void onReceive(Context context, Intent intent) {
        // The string argument is passed to the helper along with the intent.
        BillingResult billingResult = zzb.zzb(intent, "BillingBroadcastManager");
        List<Purchase> purchases = zzb.zza(intent.getExtras());
        listener.onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * The byte argument only selects this package-visible constructor over the private one.
     */
    PurchasesUpdatedReceiver(BroadcastManagerHolder holder, PurchasesUpdatedListener listener, byte unused) {
        this(holder, listener);
    }

    /**
     * Static accessor that exposes the private listener.
     */
    public static PurchasesUpdatedListener getListener(PurchasesUpdatedReceiver receiver) {
        return receiver.listener;
    }
}
