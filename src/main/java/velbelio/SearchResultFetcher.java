/*
 * Holds the listener for search results and loading state, plus a handler bound to the main looper
 * that callbacks are posted through.
 */
package velbelio;

import android.os.Handler;
import android.os.Looper;

import com.welrovan.android.webresults.YahooSearchResult;

import java.util.List;

public final class SearchResultFetcher {

  public SearchCallback listener;
  Handler handler = new Handler(Looper.getMainLooper());

  public interface SearchCallback {
    void onResults(List<YahooSearchResult> results);
    void onLoading(boolean loading);
  }
}
