/*
 * Asks the controller's service for a replace-SKUs buy intent of type "subs". It passes the flow
 * params' SKU as a one-element list and the option's SKU as the following argument.
 */
package velbelio;

import java.util.Arrays;
import java.util.concurrent.Callable;

final class SubsSkuDetailsCallable implements Callable {
    private final BillingController billingClient;
    private final BillingFlowParams skuParams;
    private final BillingOption skuDetails;

    SubsSkuDetailsCallable(BillingController billingClient, BillingFlowParams skuParams, BillingOption skuDetails) {
        this.billingClient = billingClient;
        this.skuParams = skuParams;
        this.skuDetails = skuDetails;
    }

    public final Object call() throws Exception {
        // API version 5 and a null final argument are fixed; the package name comes from the
        // controller's context.
        return billingClient.service.getReplaceSkusBuyIntent(5, billingClient.context.getPackageName(),
                Arrays.asList(new String[] { skuParams.sku }), skuDetails.getSku(), "subs", null);
    }
}
