package velbelio;

import android.text.TextUtils;

import com.welrovan.android.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches remote content over HTTP and hands it to a {@link FetchCallback}.
 */
public final class HttpFetcher {
    /**
     * One client is shared by all fetches and created when the class loads, so App.getContext()
     * must already be available by then.
     */
    private static HttpFetcher instance = new HttpFetcher();

    private final gls httpClient;

    private HttpFetcher() {
        // The cache directory is passed with 10485760L, which is 10 × 1024 × 1024.
        gls.a builder = new gls.a()
                .a(new gkx(App.getContext().getCacheDir(), 10485760L));
        builder.followRedirects = true;
        builder.retryOnConnectionFailure = true;
        gls client = builder.aLO();
        this.httpClient = client;
    }

    public static void fetch(String url, FetchCallback callback) {
        // A null or empty URL is reported through onError before any request is built.
        if (TextUtils.isEmpty(url)) {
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
        glv.a requestBuilder = new glv.a().lw(url);
        // fetch passes null, so only fetchWithUserAgent can set this header.
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.bi("User-Agent", userAgent);
        }

        glv request = requestBuilder.build();
        glu.a(this.httpClient, request, false).a(new gla() {
            public final void a(gkz call, IOException e) {
                // onError receives a new Throwable carrying e's message and cause, not e itself.
                callback.onError(new Throwable(e.getMessage(), e.getCause()));
            }

            public final void a(gkz call, final glx response) {
                // A 403 gets the fixed message "forbidden". Other failures pass the status message
                // through.
                if (!response.isSuccessful()) {
                    if (response.code == 403) {
                        callback.onError(new Throwable("forbidden"));
                    } else {
                        callback.onError(new Throwable(response.message));
                    }
                } else if (response.hkd == null) {
                    callback.onError(new Throwable("null response body"));
                } else {
                    callback.onSuccess(new ContentReader() {
                        // readText closes the body and the response after reading. openStream
                        // leaves both open.
                        public final String readText() throws IOException {
                            String body = response.hkd.string();
                            response.hkd.close();
                            response.close();
                            return body;
                        }

                        public final InputStream openStream() {
                            return response.hkd.byteStream();
                        }
                    });
                }
            }
        });
    }
}
