/*
 * Wraps a buy-intent request to the controller's service as a Callable, so it can be run on any
 * executor. The constructor captures the API version, option, type, flow params and extras. call()
 * forwards them, together with the app's package name, in one service call.
 */
package velbelio;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Callable to execute getBuyIntent request.
 */
final class GetBuyIntentCallable implements Callable {
    private final int apiVersion;
    private final BillingOption skuDetails;
    private final String type;
    private final BillingFlowParams skuParams;
    private final Bundle extras;

    GetBuyIntentCallable(
            BillingController billingClient,
            int apiVersion,
            BillingOption skuDetails,
            String type,
            BillingFlowParams skuParams,
            Bundle extras) {
        this.billingClient = billingClient;
        this.apiVersion = apiVersion;
        this.skuDetails = skuDetails;
        this.type = type;
        this.skuParams = skuParams;
        this.extras = extras;
    }

    private final BillingController billingClient;
    public final Object call() throws Exception {
        // service is read when call() runs, not when the callable is built; if it is null at that
        // point, the call throws NullPointerException.
        return billingClient.service.getBuyIntent(
                apiVersion,
                billingClient.context.getPackageName(),
                skuDetails.getSku(),
                type,
                skuParams.developerPayload,
                extras);
    }
}
