/*
 * Rebuilds a BillingResult from a query result's raw code and message, and passes it with the
 * options list to the listener of the callable that produced it.
 */
package velbelio;

/** Delivers the SKU details produced by querySkuDetails to the listener. */
final class SkuDetailsResultRunnable implements Runnable {
    private final QuerySkuDetailsCallable parent;
    private final BillingOption.BillingOptionResult result;

    SkuDetailsResultRunnable(QuerySkuDetailsCallable parent,
                             BillingOption.BillingOptionResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override public final void run() {
        SkuDetailsResponseListener listener = parent.listener;
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        // Both fields are assigned directly, because the builder has a setter only for the
        // response code.
        builder.responseCode = result.responseCode;
        builder.debugMessage = result.debugMessage;
        listener.onSkuDetailsResponse(builder.build(), result.skuDetails);
    }
}
