/*
 * Connects to the billing service and runs each request on a pool of daemon threads made on first
 * use, handing results back through listeners on the main thread. startConnection moves the state
 * from DISCONNECTED to CONNECTING, registers the purchases-updated receiver and gives the service
 * to a ListenerHolder. The holder's setUp checks in-app and subscription support, then sets
 * CONNECTED or falls back to DISCONNECTED. Each public request checks isReady first, and the ones
 * that reach the service go through runAsync, which also schedules a cancelling timer on the main
 * handler. endConnection unregisters the receiver, detaches the setup listener, drops the service,
 * shuts the pool down and leaves the client CLOSED for good.
 */
package velbelio;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.vending.billing.BillingService;
import com.google.android.gms.internal.play_billing.zza;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * The billing client (BillingClientImpl). It calls the billing service on its own threads, through
 * the callables of this package, and answers its listeners on the main thread. Purchase updates
 * arrive as PURCHASES_UPDATED broadcasts, which its BroadcastManagerHolder's receiver hands to
 * the purchases listener.
 */
final class BillingController extends BillingClient {
    /**
     * The lifecycle states. startConnection moves DISCONNECTED to CONNECTING, and setUp then moves
     * it to CONNECTED or back to DISCONNECTED. CLOSED is final: endConnection sets it and
     * startConnection refuses it.
     */
    static final int DISCONNECTED = 0;
    static final int CONNECTING = 1;
    static final int CONNECTED = 2;
    static final int CLOSED = 3;
    private static final String TAG = "BillingClient";
    /** The service API version each call asks for. */
    private static final int API_VERSION = 3;

    final Context context;
    /** Sent to the service with each request, as "playBillingLibraryVersion". */
    final String billingVersion = "4.0.0";
    /**
     * Volatile because setUp writes it on a client thread while the caller's thread reads it in
     * isReady and startConnection.
     */
    volatile int state = DISCONNECTED;
    /**
     * Set in onServiceConnected before setup finishes, and cleared on setup failure or by
     * endConnection. querySkuDetails and queryPurchases copy it to a local once, so a later null
     * does not change a call already under way.
     */
    volatile zza service;
    /**
     * Written by setUp from the SUBS support check; it stays false until then.
     */
    private volatile boolean subscriptionsSupported;
    /**
     * Delivers listener callbacks and runAsync's timeouts on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BroadcastManagerHolder broadcastManager;
    private ListenerHolder connection;
    /**
     * Made on the first startConnection and set to null by endConnection; runAsync treats null as
     * a closed client.
     */
    private ExecutorService executor;

    BillingController(Context context, PurchasesUpdatedListener listener) {
        Context applicationContext = context.getApplicationContext();
        // Holds the application context when there is one, rather than the given context, which
        // may be an activity.
        this.context = applicationContext != null ? applicationContext : context;
        broadcastManager = new BroadcastManagerHolder(this.context, listener);
    }

    @Override
    public boolean isReady() {
        return state == CONNECTED && service != null;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Already connected: answers OK at once, on the caller's thread, without reconnecting.
        if (isReady()) {
            listener.onBillingSetupFinished(BillingResults.OK);
            return;
        }
        if (state == CONNECTING) {
            listener.onBillingSetupFinished(BillingResults.of(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service."));
            return;
        }
        if (state == CLOSED) {
            listener.onBillingSetupFinished(BillingResults.of(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance."));
            return;
        }
        // Set before anything else, so a second startConnection during setup is refused with
        // DEVELOPER_ERROR.
        state = CONNECTING;
        // The flag kept on the receiver stops a second registration when startConnection runs
        // again after a failed setup has returned the state to DISCONNECTED.
        if (!broadcastManager.receiver.registered) {
            // The store sends purchase updates from its own process, hence exported.
            ContextCompat.registerReceiver(context, broadcastManager.receiver,
                    new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"), ContextCompat.RECEIVER_EXPORTED);
            broadcastManager.receiver.registered = true;
        }
        if (executor == null) {
            // A cached pool makes threads as requests need them and reuses idle ones; each thread
            // is a daemon named BillingClient.
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "BillingClient");
                thread.setDaemon(true);
                return thread;
            });
        }
        // A new holder for each attempt; endConnection detaches only the current one.
        connection = new ListenerHolder(this, listener);
        // The zza returned by BillingService.connect is handed to onServiceConnected, which stores
        // it and then checks it on a client thread.
        connection.onServiceConnected(BillingService.connect(context));
    }

    @Override
    public void endConnection() {
        if (broadcastManager.receiver.registered) {
            context.unregisterReceiver(broadcastManager.receiver);
            broadcastManager.receiver.registered = false;
        }
        if (connection != null) {
            // Cleared under the holder's lock, so the setup listener is detached even while setUp
            // may still be running on a client thread.
            synchronized (connection.lock) {
                connection.listener = null;
            }
            connection = null;
        }
        service = null;
        if (executor != null) {
            // shutdownNow interrupts running tasks, so a task that then reaches postToMainThread
            // sees the interrupt and posts nothing.
            executor.shutdownNow();
            executor = null;
        }
        // Set last. From here startConnection refuses to reconnect, and setUp drops its outcome
        // because the state is no longer CONNECTING.
        state = CLOSED;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return BillingResults.SERVICE_DISCONNECTED;
        }
        // Only SUBSCRIPTIONS is known, and the answer comes from the check made during setup, not
        // from a new service call. Any other string, null included, is a DEVELOPER_ERROR.
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return subscriptionsSupported ? BillingResults.OK : BillingResults.FEATURE_NOT_SUPPORTED;
        }
        return BillingResults.of(BillingResponseCode.DEVELOPER_ERROR, "Invalid feature type: " + feature);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
            return;
        }
        // An empty skusList passes this check; only a missing type or a null list is refused.
        if (TextUtils.isEmpty(params.type) || params.skusList == null) {
            listener.onSkuDetailsResponse(BillingResults.of(BillingResponseCode.DEVELOPER_ERROR,
                    "Please provide a SKU type and a list of SKUs."), null);
            return;
        }
        QuerySkuDetailsCallable query = new QuerySkuDetailsCallable(this, params.type, params.skusList, billingVersion, listener);
        // A null future means the client was closed or the pool refused the task. The runnable
        // that handles a timeout is then posted, so the listener still gets an answer.
        if (runAsync(query, 30000L, new SkuDetailsErrorRunnable(listener)) == null) {
            postToMainThread(this, new SkuDetailsErrorRunnable(listener));
        }
    }

    /** Asks the service for the products of skus; runs on a client thread (QuerySkuDetailsCallable). */
    BillingOption.BillingOptionResult querySkuDetails(String skuType, List<String> skus, String libraryVersion) {
        // Read once. If the service was dropped, billingService is null, the call below throws,
        // and the catch turns that into SERVICE_DISCONNECTED.
        zza billingService = service;
        Bundle request = new Bundle();
        // Copied into a new ArrayList because putStringArrayList takes only that type.
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        request.putString("playBillingLibraryVersion", libraryVersion);
        Bundle reply;
        try {
            reply = billingService.getSkuDetails(API_VERSION, context.getPackageName(), skuType, request);
        } catch (Exception e) {
            zzb.zzb(TAG, "querySkuDetailsAsync got an exception: " + e);
            return new BillingOption.BillingOptionResult(BillingResponseCode.SERVICE_DISCONNECTED,
                    BillingResults.SERVICE_DISCONNECTED.debugMessage, null);
        }
        int responseCode = zzb.zza(reply, TAG);
        String debugMessage = zzb.zzb(reply, TAG);
        ArrayList<String> details = reply == null ? null : reply.getStringArrayList("DETAILS_LIST");
        // An OK code without a DETAILS_LIST is reported as ERROR, never as OK with no products.
        if (responseCode != BillingResponseCode.OK || details == null) {
            return new BillingOption.BillingOptionResult(
                    responseCode != BillingResponseCode.OK ? responseCode : BillingResponseCode.ERROR, debugMessage, null);
        }
        List<BillingOption> options = new ArrayList<>();
        // One bad entry fails the whole answer; an empty DETAILS_LIST gives OK with an empty list.
        try {
            for (String json : details) {
                options.add(new BillingOption(json));
            }
        } catch (JSONException e) {
            return new BillingOption.BillingOptionResult(BillingResponseCode.ERROR,
                    "Got a JSON exception trying to decode SkuDetails.", null);
        }
        return new BillingOption.BillingOptionResult(BillingResponseCode.OK, debugMessage, options);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
        }
        if (TextUtils.isEmpty(skuType)) {
            return new Purchase.PurchasesResult(BillingResults.of(BillingResponseCode.DEVELOPER_ERROR,
                    "Please provide a valid SKU type."), null);
        }
        zza billingService = service;
        String packageName = context.getPackageName();
        // The service call runs on a client thread while this thread waits below, so this method
        // blocks its caller for up to 5000 ms. The cancel that runAsync schedules fires at 4750
        // ms.
        Future<?> future = runAsync(() -> billingService.getPurchases(API_VERSION, packageName, skuType, null), 5000L, null);
        if (future == null) {
            return new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
        }
        try {
            Bundle reply = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            BillingResult result = BillingResults.of(zzb.zza(reply, TAG), zzb.zzb(reply, TAG));
            if (result.responseCode != BillingResponseCode.OK) {
                return new Purchase.PurchasesResult(result, null);
            }
            List<Purchase> purchases = zzb.zza(reply);
            // An OK result always comes with a list, an empty one when the reply yields none.
            return new Purchase.PurchasesResult(result, purchases != null ? purchases : new ArrayList<>());
        } catch (TimeoutException | CancellationException e) {
            return new Purchase.PurchasesResult(BillingResults.TIMEOUT_RESULT, null);
        } catch (Exception e) {
            zzb.zzb(TAG, "queryPurchases got an exception: " + e);
            return new Purchase.PurchasesResult(BillingResults.ERROR, null);
        }
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            // Each failure here goes through deliver, so the purchases listener hears it as well
            // as the caller. A successful launch is only returned.
            return deliver(BillingResults.SERVICE_DISCONNECTED);
        }
        if (params.skuDetailsList == null || params.skuDetailsList.isEmpty()) {
            return deliver(BillingResults.of(BillingResponseCode.DEVELOPER_ERROR, "SKU details must be set."));
        }
        // Only the first product of the list is bought.
        BillingOption skuDetails = params.skuDetailsList.get(0);
        String type = skuDetails.getSkuType();
        // Refused here, before any service call, when setup found subscriptions unsupported.
        if (SkuType.SUBS.equals(type) && !subscriptionsSupported) {
            return deliver(BillingResults.FEATURE_NOT_SUPPORTED);
        }
        // Waits up to 5000 ms, like queryPurchases; the callable gets a new empty Bundle.
        Future<?> future = runAsync(new GetBuyIntentCallable(this, API_VERSION, skuDetails, type, params, new Bundle()), 5000L, null);
        if (future == null) {
            return deliver(BillingResults.SERVICE_DISCONNECTED);
        }
        try {
            Bundle reply = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            BillingResult result = BillingResults.of(zzb.zza(reply, TAG), zzb.zzb(reply, TAG));
            if (result.responseCode != BillingResponseCode.OK) {
                return deliver(result);
            }
            // The service shows its purchase screen; what the user does there comes as a purchases
            // update.
            return result;
        } catch (TimeoutException | CancellationException e) {
            return deliver(BillingResults.TIMEOUT_RESULT);
        } catch (Exception e) {
            zzb.zzb(TAG, "launchBillingFlow got an exception: " + e);
            // Any other failure, including an interrupted wait, is reported as a lost connection,
            // whereas queryPurchases reports ERROR.
            return deliver(BillingResults.SERVICE_DISCONNECTED);
        }
    }

    @Override
    public void acknowledgePurchase(PurchaseInfo params, ResultListener listener) {
        if (!isReady()) {
            listener.onResult(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        // A missing or empty token is refused before any thread is used.
        if (TextUtils.isEmpty(params.purchaseToken)) {
            listener.onResult(BillingResults.of(BillingResponseCode.DEVELOPER_ERROR, "Please provide a valid purchase token."));
            return;
        }
        // SuccessNotifier serves both as the timeout handler and, when the task cannot be started,
        // as the runnable posted at once.
        if (runAsync(new PurchaseHistoryCallable(this, params, listener), 30000L, new SuccessNotifier(listener)) == null) {
            postToMainThread(this, new SuccessNotifier(listener));
        }
    }

    /** Consumes the purchase with this token (PurchaseTokenCallable): the service's response code. */
    int consume(String purchaseToken) throws Exception {
        // Reads the service field at call time. After endConnection it is null, the call throws,
        // and the exception goes to the caller.
        return service.consumePurchase(API_VERSION, context.getPackageName(), purchaseToken);
    }

    /** Tells the purchases listener of a result that ends a purchase flow, and returns it. */
    private BillingResult deliver(BillingResult result) {
        // The purchases list is always null here; only the result is reported.
        PurchasesUpdatedReceiver.getListener(broadcastManager.receiver).onPurchasesUpdated(result, null);
        return result;
    }

    /**
     * Runs callable on a client thread. If it has not ended within the time, it is cancelled and
     * onTimeout (if any) runs on the main thread. Null once the client is closed.
     */
    Future<?> runAsync(Callable<?> callable, long timeoutMillis, Runnable onTimeout) {
        // Copied once, so a concurrent endConnection cannot null it between the check and submit.
        ExecutorService threads = executor;
        if (threads == null) {
            return null;
        }
        Future<?> future;
        try {
            future = threads.submit(callable);
        } catch (RejectedExecutionException e) {
            return null;
        }
        // The timer fires a little before a caller's own wait ends: 5000 ms gives 4750 ms and
        // 30000 ms gives 28500 ms. It is posted for every task, even one that finishes early.
        mainHandler.postDelayed(new TimeoutCancelRunnable(future, onTimeout), (long) (timeoutMillis * 0.95));
        return future;
    }

    /** Posts to the main thread, unless the calling task was cancelled. */
    static void postToMainThread(BillingController billingClient, Runnable runnable) {
        // Thread.interrupted also clears the flag, so the thread's interrupt status is gone after
        // this check.
        if (Thread.interrupted()) {
            return;
        }
        billingClient.mainHandler.post(runnable);
    }

    /**
     * The client's connection to the service: sets it up, then passes the outcome to the setup
     * listener (listener, its onBillingSetupFinished) on the main thread.
     */
    static final class ListenerHolder {
        final Object lock = new Object();
        final BillingController billingClient;
        /**
         * Set from the setup listener in the constructor; endConnection clears it while holding
         * lock.
         */
        ResultListener listener;

        ListenerHolder(BillingController billingClient, BillingClientStateListener stateListener) {
            this.billingClient = billingClient;
            // Adapts the state listener's onBillingSetupFinished to a ResultListener.
            this.listener = stateListener::onBillingSetupFinished;
        }

        void onServiceConnected(zza billingService) {
            // Stored before the check, but isReady stays false until setUp sets CONNECTED.
            billingClient.service = billingService;
            // Setup runs on a client thread with a 30000 ms limit. If it has not ended by 28500
            // ms, DisconnectRunnable runs on the main thread.
            Future<?> setUp = billingClient.runAsync(() -> {
                setUp(billingService);
                return null;
            }, 30000L, new DisconnectRunnable(this));
            if (setUp == null) {
                // Client closed or task refused: the listener is told SERVICE_DISCONNECTED through
                // the main thread.
                dispatch(BillingResults.SERVICE_DISCONNECTED);
            }
        }

        /** Connected when the service sells in-app products; subscriptions are asked about too. */
        private void setUp(zza billingService) {
            String packageName = billingClient.context.getPackageName();
            int responseCode;
            try {
                // The SUBS check only sets the subscriptions flag; the INAPP check alone decides
                // the outcome. If the SUBS call throws, the flag keeps its old value and the INAPP
                // call is skipped.
                billingClient.subscriptionsSupported =
                        billingService.zzb(API_VERSION, packageName, SkuType.SUBS, new Bundle()) == BillingResponseCode.OK;
                responseCode = billingService.zzb(API_VERSION, packageName, SkuType.INAPP, new Bundle());
            } catch (Exception e) {
                zzb.zzb(TAG, "Exception while checking if billing is supported: " + e);
                responseCode = BillingResponseCode.SERVICE_DISCONNECTED;
            }
            // An endConnection during the checks leaves the state CLOSED. The outcome is then
            // dropped and no listener is told.
            if (billingClient.state != CONNECTING) {
                return;
            }
            if (responseCode == BillingResponseCode.OK) {
                billingClient.state = CONNECTED;
                dispatch(BillingResults.OK);
            } else {
                // Back to DISCONNECTED with no service, so startConnection can be tried again. The
                // message carries the code: code 3 gives "Billing service setup failed with code
                // 3".
                billingClient.state = DISCONNECTED;
                billingClient.service = null;
                dispatch(BillingResults.of(responseCode, "Billing service setup failed with code " + responseCode));
            }
        }

        void dispatch(BillingResult billingResult) {
            // Posted rather than called, so the setup listener runs on the main thread. Nothing is
            // posted if this client thread was interrupted.
            postToMainThread(billingClient, new NotifyListenerRunnable(this, billingResult));
        }
    }
}
