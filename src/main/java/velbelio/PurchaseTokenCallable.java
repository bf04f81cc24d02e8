/*
 * Defers a consume call on the controller for one purchase token until the callable runs, and
 * returns the controller's result.
 */
package velbelio;

import java.util.concurrent.Callable;

/** Callable that calls consume in billing client. */
final class PurchaseTokenCallable implements Callable {
    private final String purchaseToken;
    PurchaseTokenCallable(BillingController billingClient, String purchaseToken) {
        this.billingClient = billingClient;
        this.purchaseToken = purchaseToken;
    }

    private final BillingController billingClient;
    public final Object call() throws Exception {
        return billingClient.consume(purchaseToken);
    }
}
