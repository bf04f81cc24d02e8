package velbelio;

import java.util.List;

/**
 * Receives query results. The list is null on failure, as SkuDetailsErrorRunnable sends it.
 */
public interface SkuDetailsResponseListener {
    /**
     * Callback method, implemented by caller.
     *
     * @param billingResult A {@link BillingResult} object describing the details of the response
     * @param skuDetailsList A list of {@link BillingOption} objects, or null
     */
    void onSkuDetailsResponse(BillingResult billingResult, List<BillingOption> skuDetailsList);
}
