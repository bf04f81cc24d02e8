/*
 * Sends events as GET URLs built by AnalyticsParams, either one by one or, when
 * analytics_cache_events is on, through a queue that drains at 20 events or once the interval has
 * passed. Failed requests are retried with growing delays and then handed to FailsafeQueue.
 */
package velbelio;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

public final class EventBatcher implements EventSink {
    /**
     * Static pool shared by all instances, running both sends and delayed retries.
     */
    private final static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    private static final Object lock = new Object();

    private FirebaseRemoteConfig remoteConfig;
    private boolean localOnly;

    private AnalyticsParams params;
    // Queue to contain events waiting to be sent
    private List<AnalyticsEvent> queue;
    // Set to 'true' while performing queue flush operation
    private AtomicBoolean flushing = new AtomicBoolean(false);
    // Last time the queue was flushed
    private long lastFlushTime = System.currentTimeMillis();
    // Interval in ms for the batcher's auto-flush process
    private long flushIntervalMs = 30000;

    public EventBatcher(AnalyticsParams params, boolean localOnly) {
        this.localOnly = localOnly;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        this.params = params;

        queue = Collections.synchronizedList(new ArrayList<AnalyticsEvent>());

        // The remote interval replaces the 30000 ms default only when it is positive.
        if (remoteConfig.getLong("analytics_sync_interval") > 0) {
            flushIntervalMs = remoteConfig.getLong("analytics_sync_interval");
        }
    }

    @Override
    public void flush() {
        // Rebuilds the default params so later URLs pick up changed remote config or preferences;
        // queued events are not sent here.
        params.buildDefaultParams();
    }

    @Override
    public void send(final AnalyticsEvent event) {
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                if (!remoteConfig.getBoolean("analytics_cache_events")) {
                    String url = params.buildUrl(event);
                    sendUrl(url, 0);
                    return;
                }

                synchronized (lock) {
                    queue.add(event);
                }
                // Skip flush if event count doesn't exceed threshold and the last
                // flush happened recently
                if (queue.size() < 20 &&
                        (System.currentTimeMillis() - lastFlushTime) < flushIntervalMs) {
                    // E.g. with the 30000 ms default, a 5th event 10 s after the last drain stays
                    // queued here, while the 20th event, or any event 30 s later, goes on to
                    // drain.
                    return;
                }
                // Exit if queue is already being flushed in another thread
                if (flushing.getAndSet(true)) {
                    return;
                }
                lastFlushTime = System.currentTimeMillis();

                synchronized (lock) {
                    Iterator<AnalyticsEvent> iterator = queue.iterator();
                    while (iterator.hasNext()) {
                        AnalyticsEvent e = iterator.next();
                        // URLs are built at drain time, so values such as network and advrt_id
                        // reflect the moment of sending.
                        String url = params.buildUrl(e);
                        sendUrl(url, 0);
                        iterator.remove();
                    }

                    flushing.set(false);
                }
            }
        });
    }

    private void sendUrl(final String url, final int retryCount) {
        // Local-only mode and Test Lab runs drop the URL with no retry and no failsafe copy.
        if (localOnly || AnalyticsUtils.isFirebaseTestLab()) {
            return;
        }
        HttpClient.getInstance().fetch(url, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {

            }

            @Override
            public void onError(Throwable cause) {
                // The first error retries at once, with a delay of 0, then after 1000, 2000 and
                // 3000 ms; the error with retryCount 4 hands the URL to FailsafeQueue, which gives
                // five attempts at most.
                final int count = retryCount + 1;
                // Give up after retrying 4 times
                if (retryCount > 3) {
                    FailsafeQueue.getInstance().push(url);
                    return;
                }

                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        sendUrl(url, count);
                    }
                }, retryCount * 1000, TimeUnit.MILLISECONDS);
            }
        });
    }
}
