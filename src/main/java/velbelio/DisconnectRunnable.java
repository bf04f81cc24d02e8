/*
 * Clears the controller's connection state and service, then reports an error result through the
 * listener holder.
 */
package velbelio;

/** Disconnects billing client. */
final class DisconnectRunnable implements Runnable {
    private final BillingController.ListenerHolder listenerHolder;

    DisconnectRunnable(BillingController.ListenerHolder listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override public final void run() {
        // State and service are cleared before the dispatch, so the controller already reads as
        // disconnected when the error goes out.
        listenerHolder.billingClient.state = 0;
        listenerHolder.billingClient.service = null;
        listenerHolder.dispatch(BillingResults.ERROR);
    }
}
