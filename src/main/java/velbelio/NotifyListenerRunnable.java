/*
 * Hands a fixed billing result to whatever listener the holder has when the runnable runs.
 */
package velbelio;

/** Delivers a billing result to the holder's listener, if one is set. */
final class NotifyListenerRunnable implements Runnable {
    private final BillingResult billingResult;
    private final BillingController.ListenerHolder listenerHolder;

    NotifyListenerRunnable(BillingController.ListenerHolder listenerHolder, BillingResult billingResult) {
        this.listenerHolder = listenerHolder;
        this.billingResult = billingResult;
    }

    @Override public final void run() {
        // The null check and the call both run under the holder's lock; when the listener is null,
        // the result is dropped.
        synchronized (listenerHolder.lock) {
            if (listenerHolder.listener != null) {
                listenerHolder.listener.onResult(billingResult);
            }
        }
    }
}
