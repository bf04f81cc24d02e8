/*
 * Builds the fixed BillingResult values the client returns when it answers without the service,
 * each from a response code and a debug message through of.
 */
package velbelio;

/** The fixed results the billing client reports without asking the service. */
final class BillingResults {
    /**
     * OK carries an empty debug message.
     */
    static final BillingResult OK = of(BillingClient.BillingResponseCode.OK, "");
    static final BillingResult ERROR = of(BillingClient.BillingResponseCode.ERROR, "An internal error occurred.");
    /** The same result, under the name the acknowledge path reads. */
    static final BillingResult ERROR_RESULT = ERROR;
    static final BillingResult TIMEOUT_RESULT = of(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.");
    static final BillingResult SERVICE_DISCONNECTED = of(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    static final BillingResult FEATURE_NOT_SUPPORTED = of(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions.");

    private BillingResults() {
    }

    /**
     * Fills the builder's public fields and builds the result; each constant above is made this
     * way.
     */
    static BillingResult of(int responseCode, String debugMessage) {
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        return builder.build();
    }
}
