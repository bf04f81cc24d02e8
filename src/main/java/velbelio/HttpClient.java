/*
 * Lazily creates one shared OkHttp client with a disk cache, redirect following and
 * connection-failure retry, and runs GET requests on OkHttp's background threads. fetch reports
 * transport failures and non-2xx responses through onError, and successes through onSuccess.
 */
package velbelio;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpClient {

    static volatile HttpClient instance;

    private final OkHttpClient client;

    final AtomicBoolean userAgentSet = new AtomicBoolean(false);

    String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " +
            Build.MODEL + " Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(Analytics2.getContext().getCacheDir(), 10 * 1024 * 1024));
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        client = builder.build();
    }

    /**
     * Double-checked locking: the volatile instance is read once without the lock and again inside
     * it, so only one client is built.
     */
    public static HttpClient getInstance() {
        HttpClient local = instance;
        if (local == null) {
            synchronized (HttpClient.class) {
                local = instance;
                if (local == null) {
                    instance = local = new HttpClient();
                }
            }
        }

        // The first call, or the first after a failed attempt, posts a WebView creation to the
        // main thread to read the device's user agent. Requests made before that runs send the
        // fixed string above.
        if (!instance.userAgentSet.getAndSet(true))
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebView wv = new WebView(Analytics2.getContext());
                        instance.userAgent = wv.getSettings().getUserAgentString();
                    } catch (Exception e) {
                        // Clearing the flag lets the next getInstance call try again.
                        instance.userAgentSet.set(false);
                    }
                }
            });

        return local;

    }

    /**
     * Sends a background request. The request doesn't block calling thread.
     *
     * @param url      URL of the resource to get
     * @param callback Callback object to report the result to
     */
    public void fetch(String url, final ResponseCallback callback) {

        Request r = new Request.Builder()
                .header("User-Agent", userAgent)
                .url(url)
                .build();

        client.newCall(r).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(new Throwable(e.getMessage(), e.getCause()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {

                    if (!response.isSuccessful()) {
                        callback.onError(new Throwable(response.message()));
                        return;
                    }

                    callback.onSuccess(response);

                } finally {
                    // Closed in finally after the callback returns, so onSuccess must read the
                    // body before returning.
                    response.close();
                }
            }
        });
    }

}
