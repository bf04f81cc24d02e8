/*
 * A Runnable that reports a failed call to the listener of a PurchaseHistoryCallable. It builds a
 * message from the exception, passes it to zzb.zzb with the tag BillingClient, and then delivers
 * BillingResults.ERROR_RESULT.
 */
package velbelio;

import com.google.android.gms.internal.play_billing.zzb;

final class AcknowledgeErrorRunnable implements Runnable {
    private final PurchaseHistoryCallable task;
    private final Exception exception;

    AcknowledgeErrorRunnable(PurchaseHistoryCallable task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public final void run() {
        String value = String.valueOf(exception);
        // 32 is the length of the prefix "Error acknowledge purchase; ex: ", so the builder starts
        // with exactly the capacity it needs.
        int i = 32;
        i += String.valueOf(value).length();
        zzb.zzb("BillingClient", new StringBuilder(i).append("Error acknowledge purchase; ex: ").append(value).toString());
        task.listener.onResult(BillingResults.ERROR_RESULT);
    }
}
