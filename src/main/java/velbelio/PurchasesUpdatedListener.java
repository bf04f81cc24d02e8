package velbelio;

import java.util.List;

/**
 * Implemented by callers; PurchasesUpdatedReceiver invokes it once per broadcast it receives.
 */
public interface PurchasesUpdatedListener {
    /**
     * Called with the result of a purchases update and the purchases it reports.
     *
     * @param result  a {@link BillingResult} object describing the result of the update.
     * @param purchases a {@link List} of purchase objects.
     */
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
