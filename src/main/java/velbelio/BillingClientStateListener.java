package velbelio;

/** Hears how BillingClient.startConnection ends, and a later loss of the service. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
