/*
 * Reports a generic error result with a null details list to the given listener when run.
 */
package velbelio;

final class SkuDetailsErrorRunnable implements Runnable {
    private final SkuDetailsResponseListener listener;

    SkuDetailsErrorRunnable(SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override public final void run() {
        listener.onSkuDetailsResponse(BillingResults.ERROR, null);
    }
}
