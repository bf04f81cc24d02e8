/*
 * Turns a fetch outcome into calls on the SearchResultFetcher's listener, and posts every listener
 * call to the fetcher's handler. On success it first stops loading, then reads the body and
 * delivers the parsed results. An empty body, HTML or any thrown exception delivers null instead.
 * On error it stops loading, delivers null and records the throwable to Crashlytics.
 */
package velbelio;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Handles the result of fetching the search results. */
public final class ResultFetchCallback implements FetchCallback {

  final SearchResultFetcher fetcher;

  public ResultFetchCallback(SearchResultFetcher fetcher) {
    this.fetcher = fetcher;
  }

  private void stopLoading() {
    fetcher.listener.onLoading(false);

  }

  @Override
  public final void onSuccess(ContentReader content) {
    fetcher.handler.post(this::stopLoading);
    try {
      String result = content.readText();
      if (TextUtils.isEmpty(result)) {
        fetcher.handler.post(this::deliverEmpty);
      } else if (!result.contains("<html>")) {
        final SearchResponse response = GsonHelper.fromJson(result,
                SearchResponse.class);

        // Parsing runs on the calling thread and only delivery is posted; the response is final so
        // the lambda can capture it.
        fetcher.handler.post(() -> deliverResults(response));
      } else {
        fetcher.handler.post(this::deliverFailure);
      }
    } catch (Exception e) {
      fetcher.handler.post(this::deliverFailure);
      e.getMessage();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  private void deliverEmpty() {
    fetcher.listener.onResults(null);
  }

  private void deliverResults(SearchResponse response) {
    fetcher.listener.onResults(response.payload.results);
  }

  private void deliverFailure() {
    fetcher.listener.onResults(null);
  }

  @Override
  public final void onError(Throwable e) {
    fetcher.handler.post(this::stopLoading);
    fetcher.handler.post(this::deliverFailure);
    FirebaseCrashlytics.getInstance().recordException(e);
  }
}
