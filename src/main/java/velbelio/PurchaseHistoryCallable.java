/*
 * A Callable that calls service.zzd with code 9, the package name, the purchase token and a bundle
 * built by zzb.zza. Any exception posts an AcknowledgeErrorRunnable through
 * BillingController.postToMainThread. Otherwise the code and message are read from the reply
 * bundle and posted as a BillingResultNotifier. The method always returns null.
 */
package velbelio;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Callable;

final class PurchaseHistoryCallable implements Callable {
    private final BillingController billingClient;
    private final PurchaseInfo purchase;
    /**
     * Package-visible because both posted runnables read task.listener to report the outcome.
     */
    final ResultListener listener;

    PurchaseHistoryCallable( final BillingController billingController, final PurchaseInfo purchaseInfo, final ResultListener resultListener)
        { this.billingClient = billingController;
          this.purchase = purchaseInfo;
          this.listener = resultListener;}

    private Void queryPurchases()
        { final Bundle bundle;
          try {
              bundle = billingClient.service.zzd(9,
                billingClient.context.getPackageName(),
                purchase.purchaseToken,
                zzb.zza(purchase, billingClient.billingVersion));
           }
         catch (final Exception ex) {
                BillingController.postToMainThread(billingClient, new AcknowledgeErrorRunnable(this, ex));
                return null;
            }
          // Both values are read from the same bundle with the tag BillingClient.
          final int respCode = zzb.zza(bundle, "BillingClient");
          final String dbgMsg = zzb.zzb(bundle, "BillingClient");
          BillingController.postToMainThread(billingClient, new BillingResultNotifier(this, respCode, dbgMsg));
          return null;
    }

    @Override
    public final Object call() throws Exception { return queryPurchases();}
}
