package velbelio;

/**
 * Gets one BillingResult: an acknowledge-purchase answer, or the setup result a ListenerHolder
 * passes on.
 */
public interface ResultListener {
    void onResult(BillingResult billingResult);
}
