package velbelio;

import okhttp3.Response;

/**
 * Interface for intercepting the result from a background fetch request
 */
public interface ResponseCallback {

    /**
     * Will be called from a worker thread after successful resource retrieving
     *
     * @param response Response object; it is closed after this call returns.
     */
    void onSuccess(Response response);

    /**
     * Will be called from a worker thread if an error occurs
     *
     * @param cause Cause of the error
     */
    void onError(Throwable cause);
}
