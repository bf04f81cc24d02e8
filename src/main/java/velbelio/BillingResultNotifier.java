package velbelio;

/**
 * Passes the code and message taken from the reply bundle to the task's listener, packed into a
 * single BillingResult.
 */
final class BillingResultNotifier implements Runnable {
    private final PurchaseHistoryCallable task;
    private final int responseCode;
    private final String message;

    BillingResultNotifier(final PurchaseHistoryCallable purchaseHistoryCallable, final int responseCode, final String message)
        { this.task = purchaseHistoryCallable;
          this.responseCode = responseCode;
          this.message = message;}

    @Override
    public final void run()
        { final ResultListener resultListener = this.task.listener;
          final BillingResult.BillingResultBuilder newBuilder = BillingResult.newBuilder();
          newBuilder.responseCode = this.responseCode;
          newBuilder.debugMessage = this.message;
          resultListener.onResult(newBuilder.build());}
}
