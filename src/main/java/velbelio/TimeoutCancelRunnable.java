/*
 * When run, returns at once if the future has finished or been cancelled. Otherwise it cancels the
 * future with interruption, passes a message to zzb.zzb, and then runs the optional timeout
 * action.
 */
package velbelio;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

final class TimeoutCancelRunnable implements Runnable {
    private final Future future;
    private final Runnable timeoutAction;

    TimeoutCancelRunnable(final Future future, final Runnable onTimeout)
        { this.future = future;
          this.timeoutAction = onTimeout;}

    @Override
    public final void run()
        { if (this.future.isDone() || this.future.isCancelled())
              { return;}
          this.future.cancel(true);
          zzb.zzb("BillingClient", "Async task is taking too long, cancel it!");
          final Runnable runnable = this.timeoutAction;
          // The timeout action may be null, in which case cancelling is the only effect.
          if (runnable != null)
              { runnable.run();}}
}
