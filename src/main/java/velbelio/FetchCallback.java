package velbelio;

/**
 * A callback for {@link HttpFetcher}
 */
public interface FetchCallback {
    /**
     * Called only for a successful response that has a body. Every other outcome in HttpFetcher,
     * including an empty URL, goes to onError.
     */
    void onSuccess(ContentReader reader);

    void onError(Throwable exception);
}
