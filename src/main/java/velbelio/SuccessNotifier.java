/*
 * When run, passes BillingResults.TIMEOUT_RESULT to the stored listener and does nothing else.
 */
package velbelio;

final class SuccessNotifier implements Runnable {
    private final ResultListener listener;

    SuccessNotifier(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onResult(BillingResults.TIMEOUT_RESULT);
    }
}
