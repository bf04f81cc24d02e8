/*
 * Queries purchase history from the controller's service for the option's SKU and the given type,
 * as a Callable.
 */
package velbelio;

import java.util.concurrent.Callable;

final class GetPurchaseHistoryCallable implements Callable {
    private final BillingController billingClient;
    private final String type;
    private final BillingOption skuDetails;

    GetPurchaseHistoryCallable(BillingController billingClient, BillingOption skuDetails, String type) {
        this.billingClient = billingClient;
        this.skuDetails = skuDetails;
        this.type = type;
    }

    public final Object call() throws Exception {
        // API version 3 and a null final argument are fixed here; the package name comes from the
        // controller's context.
        return billingClient.service.getPurchaseHistory(3, billingClient.context.getPackageName(), skuDetails.getSku(), type, (String)null);
    }
}
