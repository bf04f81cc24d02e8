/*
 * Runs asynchronous GET requests through one shared OkHttpClient and reports each outcome to a
 * FetchCallback. fetch and fetchWithUserAgent reject an empty or null URL at once. They then hand
 * off to enqueue, which adds an optional User-Agent header and maps the response to onSuccess or
 * onError.
 */
package velbelio;

import android.text.TextUtils;

import com.welrovan.android.App;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches remote content over HTTP and hands it to a {@link FetchCallback}.
 */
public final class HttpFetcher {
    private static HttpFetcher instance = new HttpFetcher();

    private final OkHttpClient httpClient;

    private HttpFetcher() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(App.getContext().getCacheDir(), 10485760L));
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        OkHttpClient client = builder.build();
        this.httpClient = client;
    }

    public static void fetch(String url, FetchCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // Reported synchronously on the caller's thread; no request is made.
            callback.onError(new Throwable("empty url"));
            return;
        }
        instance.enqueue(url, null, callback);
    }

    public static void fetchWithUserAgent(String url, String userAgent, FetchCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onError(new Throwable("empty url"));
            return;
        }
        instance.enqueue(url, userAgent, callback);
    }

    private void enqueue(String url, String userAgent, final FetchCallback callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.header("User-Agent", userAgent);
        }

        Request request = requestBuilder.build();
        // Both methods below run on an OkHttp background thread, not on the caller's thread, so a
        // FetchCallback must switch threads itself for UI work.
        this.httpClient.newCall(request).enqueue(new Callback() {
            public final void onFailure(Call call, IOException e) {
                callback.onError(new Throwable(e.getMessage(), e.getCause()));
            }

            public final void onResponse(Call call, final Response response) {
                if (!response.isSuccessful()) {
                    // A 403 gives the fixed message forbidden; any other non-2xx status passes on
                    // the HTTP reason phrase.
                    if (response.code() == 403) {
                        callback.onError(new Throwable("forbidden"));
                    } else {
                        callback.onError(new Throwable(response.message()));
                    }
                    response.close();
                } else if (response.body() == null) {
                    callback.onError(new Throwable("null response body"));
                } else {
                    // The response stays open until the reader is used. readText reads the whole
                    // body and closes it, while openStream hands over a stream the caller must
                    // close. An OkHttp body can be consumed only once, so call just one of them,
                    // once.
                    callback.onSuccess(new ContentReader() {
                        public final String readText() throws IOException {
                            String body = response.body().string();
                            response.body().close();
                            response.close();
                            return body;
                        }

                        public final InputStream openStream() {
                            return response.body().byteStream();
                        }
                    });
                }
            }
        });
    }
}
