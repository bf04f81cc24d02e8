/*
 * Runnable that, when run, passes the CacheRoot's context and the stored intent to that
 * CacheRoot's handler's dispatch method.
 */
package velbelio;

import android.content.Intent;

final class IntentDispatchTask implements Runnable {
    private final CacheRoot receiver;
    private final Intent intent;

    @Override
    public final void run() {
        receiver.handler.dispatch(receiver.context, intent);
    }

    IntentDispatchTask(CacheRoot broadcastReceiver, Intent intent) {
        receiver = broadcastReceiver;
        this.intent = intent;
    }
}
