/*
 * Runs a SKU details query on the controller, then posts a runnable that hands the result to the
 * listener on the main thread. call() returns null, so callers get the outcome only through the
 * listener, not through the callable's return value.
 */
package velbelio;

import java.util.List;
import java.util.concurrent.Callable;

/** Callable to execute querySkuDetails request and post its result to the listener. */
final class QuerySkuDetailsCallable implements Callable {
    private final BillingController billingClient;
    private final String skuType;
    private final List skus;
    private final String extra;
    /**
     * Package-visible because SkuDetailsResultRunnable reads it from this callable when it
     * delivers the result.
     */
    final SkuDetailsResponseListener listener;

    QuerySkuDetailsCallable(
            BillingController billingClient,
            String skuType,
            List skus,
            String extra,
            SkuDetailsResponseListener listener) {
        this.billingClient = billingClient;
        this.skuType = skuType;
        this.skus = skus;
        this.extra = extra;
        this.listener = listener;
    }

    @Override public final Object call() throws Exception {
        BillingOption.BillingOptionResult skuDetailsResult =
                billingClient.querySkuDetails(skuType, skus, extra);
        BillingController.postToMainThread(billingClient, new SkuDetailsResultRunnable(this, skuDetailsResult));
        return null;
    }
}
