/*
 * Links a search text field to local app search, web suggestions and a recent-apps row. init wires
 * the listeners, creates the subclass's search algorithm and must run before any text event. Each
 * text change toggles the clear and voice buttons and either cancels the local search or restarts
 * it. It then checks the network on a background executor and, on the UI thread, requests web
 * suggestions. Those suggestions are applied only if the query is unchanged, capped at five and
 * pushed into the apps adapter. Recent apps arrive through LiveData, are matched to installed apps
 * by package and are written into the grid model's RecentApps item.
 */
package velbelio;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.welrovan.android.App;
import com.welrovan.android.AppInfo;
import com.welrovan.android.ExtendedEditText;
import com.welrovan.android.Launcher;
import com.welrovan.android.allapps.AllAppsGridAdapter;
import com.welrovan.android.allapps.RecentApps;
import com.welrovan.android.webresults.YahooSearchResult;
import com.searchbox.android.SearchBoxSpeechToTextActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchBarController implements
        TextWatcher, TextView.OnEditorActionListener, ExtendedEditText.OnBackKeyListener {

    protected Launcher launcher;
    protected AlphabeticalAppsList appsModel;
    protected SearchListener callback;
    protected InputMethodManager inputMethodManager;
    protected SearchAlgorithm resultsController;
    protected ExtendedEditText searchField;
    /**
     * Passed to AppListLiveData.fetchAppList to choose which list loadRecentApps observes.
     */
    public int appListType;
    /**
     * Only its listener is used, as the common sink for results delivered by the per-request
     * fetchers.
     */
    private SearchResultFetcher webResultsFetcher;
    /**
     * Last text seen by afterTextChanged, set to null by reset. Web callbacks compare against it
     * to drop stale responses.
     */
    private String query;
    private AppListLiveData viewModel;
    private ImageView clearButton;
    private ImageView searchButton;

    public final void init(
            AlphabeticalAppsList appsModel,
            ExtendedEditText searchField,
            Launcher launcher,
            ImageView clearButton,
            ImageView searchButton,
            SearchListener callback) {

        this.appsModel = appsModel;
        this.callback = callback;
        this.launcher = launcher;
        this.clearButton = clearButton;
        this.searchButton = searchButton;
        this.searchField = searchField;
        // This object handles text changes, editor actions and the back key for the field.
        this.searchField.addTextChangedListener(this);
        this.searchField.setOnEditorActionListener(this);
        this.searchField.setOnBackKeyListener(this);
        // Either button may be null; a click listener is set only when its view exists.
        if (this.clearButton != null) {
            this.clearButton.setOnClickListener(this::onClearClicked);
        }
        if (this.searchButton != null) {
            this.searchButton.setOnClickListener(this::onVoiceClicked);
        }
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager) this.searchField.getContext()
                .getSystemService("input_method");

        // Supplied by the subclass; afterTextChanged and refreshSearch call it, so it must exist
        // before text arrives.
        resultsController = createResultsController();
        webResultsFetcher = new SearchResultFetcher();
        webResultsFetcher.listener = new SearchResultFetcher.SearchCallback() {
            @Override
            public void onResults(List<YahooSearchResult> listResults) {
                // Null is ignored, so an empty query leaves the adapter's current list as it is.
                if (listResults == null) {
                    return;
                }
                List<AppInfo> apps = new ArrayList<>();
                for (int i = 0; i < listResults.size(); i++) {
                    AppInfo app = listResults.get(i);
                    app.setSectionName(SearchBarController.this.launcher, "Web Search Results");
                    app.flags = 128;
                    apps.add(app);
                    // Show at most five web results
                    if (i == 4) {
                        break;
                    }
                }
                // Replaces the adapter's list with the prepared web entries.
                SearchBarController.this.appsModel.appsAdapter.updateAppList(apps);
            }

            @Override
            public void onLoading(boolean isLoading) {
            }
        };

        viewModel = ViewModelProviders.of(launcher).get(AppListLiveData.class);
    }

    private void onClearClicked(View view) {
        searchField.setText("");
    }

    private void onVoiceClicked(View view) {
        Intent voiceIntent = new Intent(launcher, SearchBoxSpeechToTextActivity.class);
        // The source extra records whether the app drawer was open when voice search was started.
        if (launcher.appDrawer.isOpen.get()) {
            voiceIntent.putExtra("source", "search_appdrawer");
        } else {
            voiceIntent.putExtra("source", "search_homepage");
        }
        launcher.startActivity(voiceIntent);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        query = editable.toString();

        // Empty text hides clear, shows voice, cancels with true and reports the search cleared.
        // Otherwise the running search is cancelled with false and a new one starts for the full
        // text.
        if (query.isEmpty()) {
            if (clearButton != null) {
                clearButton.setVisibility(View.GONE);
            }
            searchButton.setVisibility(View.VISIBLE);
            resultsController.cancel(true);
            callback.onSearchCleared();
        } else {
            if (clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
            }
            searchButton.setVisibility(View.GONE);
            resultsController.cancel(false);
            resultsController.doSearch(query, callback);
        }

        // Runs for empty and non-empty text alike; the network check happens off the UI thread,
        // and the request itself returns to the UI thread.
        BackgroundExecutor2.get().submit(() -> {
            fetchWebResultsIfOnline();
        });
        if (callback != null) {
            callback.onQueryChanged(query);
        }
    }

    /**
     * When offline, no request is made and the shown results are left unchanged.
     */
    private void fetchWebResultsIfOnline() {
        if (!LauncherChooser.isNetworkAvailable(App.getContext())) {
            return;
        }
        launcher.runOnUiThread(() -> requestWebResults());
    }

    private void requestWebResults() {
        if (webResultsFetcher != null) {
            // Covers both "" and the null set by reset.
            if (TextUtils.isEmpty(query)) {
                webResultsFetcher.listener.onResults(null);
                return;
            }
            webResultsFetcher.listener.onLoading(true);
            // Captured so the response can be matched; a request for "ma" that answers after the
            // text became "map" is dropped. After reset, query is null and every pending response
            // is dropped.
            final String requestedQuery = query;
            // A new fetcher per request gives each callback its own requestedQuery while still
            // reporting through the shared listener.
            SearchResultFetcher requestFetcher = new SearchResultFetcher();
            requestFetcher.listener = new SearchResultFetcher.SearchCallback() {
                @Override
                public void onResults(List<YahooSearchResult> listResults) {
                    // Results are applied only while the text they were requested for is current.
                    if (requestedQuery.equals(query)) {
                        webResultsFetcher.listener.onResults(listResults);
                    }
                }

                @Override
                public void onLoading(boolean isLoading) {
                    webResultsFetcher.listener.onLoading(isLoading);
                }
            };
            // The query is URL-encoded and appended to the suggest base URL.
            HttpFetcher.fetch(SuggestUrls.INSTANCE.getSuggestUrl() + Uri.encode(requestedQuery),
                    new ResultFetchCallback(requestFetcher));
        }
    }

    /**
     * Reruns only the local search for the current text; no web request. It does nothing for empty
     * or null text.
     */
    public final void refreshSearch() {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        resultsController.cancel(false);
        resultsController.doSearch(query, callback);
    }

    @Override // OnEditorActionListener
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other editor actions return false and are not consumed.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // Reads the view's text directly; this local shadows the field.
        String query = view.getText().toString();
        if (!query.isEmpty()) {
            LauncherChooser.openUrlInBrowser(view.getContext(),
                    Utilities.getSearchUrl(query, "search_appdrawer"), false);
        }
        // The action is consumed only when a browser search was launched.
        return !query.isEmpty();
    }

    @Override
    public final boolean onBackKey() {
        // Whitespace-only text counts as empty; with real text the back key is not consumed.
        if (Utilities.trim(searchField.getEditableText().toString()).isEmpty()) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Call when user is done searching. Should halt queries and hide IME.
     */
    public final void reset() {
        // Setting the text to "" runs afterTextChanged, which already cancels the search and
        // notifies the listener.
        clearSearchText();
        callback.onSearchCleared();
        searchField.setText("");
        // Set after the text is cleared, because afterTextChanged stores "" in query.
        query = null;
        hideKeyboard();
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    private void clearSearchText() {
        // Clear the field text and move focus to the next view below
        searchField.setText("");
        // focusSearch returns null when no focusable view lies below; focus then stays where it
        // is.
        View icon = searchField.focusSearch(View.FOCUS_DOWN);
        if (icon != null) {
            icon.requestFocus();
        }
    }

    @Override // beforeTextChanged
    public void beforeTextChanged(CharSequence query, int start, int count, int after) { }

    @Override // onTextChanged
    public void onTextChanged(CharSequence query, int start, int before, int count) { }

    public final void toggleFocusLock() {
        searchField.focusLocked = !searchField.isFocusLocked();
    }

    public final boolean isSearchFocused() {
        return searchField.isFocused();
    }

    protected abstract SearchAlgorithm createResultsController();

    public static Intent createMarketSearchIntent(String query) {
        Uri uri = Uri.parse("market://search").buildUpon().appendQueryParameter("c", "apps")
                .appendQueryParameter("q", query).build();
        return new Intent("android.intent.action.VIEW").setData(uri);
    }

    public final void loadRecentApps() {
        // A null LiveData means there is nothing to observe for this list type.
        LiveData<List<LocalApp>> recentApps = AppListLiveData.fetchAppList(appListType);
        if (recentApps == null) {
            return;
        }
        // An existing observer means the row is already fed, so repeated calls do not register a
        // second one.
        boolean alreadyObserved = recentApps.hasObservers();
        if (alreadyObserved) {
            return;
        }

        // The observer is bound to the launcher's lifecycle.
        recentApps.observe(launcher, apps -> {
            this.onRecentPackages(apps);
        });
    }

    private void onRecentPackages(List<LocalApp> list) {
        List<String> packageNames = new ArrayList<>();
        for (LocalApp localApp : list) {
            packageNames.add(localApp.packageName);
        }
        loadRecentAppInfos(packageNames);
    }

    private void loadRecentAppInfos(List<String> packageNames) {
        List<AppInfo> list = new ArrayList<>();
        // Output follows the order of packageNames, taking the first matching app per package.
        // Packages with no match are skipped, and a null or empty app list gives an empty result.
        List<AppInfo> apps = appsModel.mApps;
        if (apps != null && apps.size() > 0) {
            for (String packageName : packageNames) {
                for (AppInfo app : apps) {
                    if (!app.componentName.getPackageName().equals(packageName)) {
                        continue;
                    }
                    // If copying fails, the loop tries the next app with the same package.
                    try {
                        list.add(new AppInfo(app));
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Applied on the UI thread because applyRecentApps changes the grid model and notifies the
        // adapter.
        launcher.runOnUiThread(() -> {
            this.applyRecentApps(list);
        });
    }

    private void applyRecentApps(List list) {
        RecentApps apps = new RecentApps();
        apps.enabled = true;
        apps.appList = list;
        AllAppsGridAdapter adapter = appsModel.appsAdapter;
        // With columnCount 5, seven apps are cut to the first five. Three apps fail the next check
        // and nothing is applied, so only a full row is shown.
        if (apps.appList.size() > adapter.columnCount) {
            apps.appList = apps.appList.subList(0, adapter.columnCount);
        }
        if (apps.appList.size() != adapter.columnCount) {
            return;
        }
        // If the position from getItemPosition(2) lies past the item list, nothing is changed.
        int position = adapter.gridModel.getItemPosition(2);
        AlphabeticalAppsList model = adapter.gridModel;
        if (model.items.size() <= position) {
            return;
        }
        // The list is replaced only when that item holds RecentApps. The following item is then
        // made viewType 1024, inserting one and notifying the insertion if it is of another type.
        if (model.items.get(position).appInfo instanceof RecentApps) {
            ((RecentApps) model.items.get(position).appInfo).appList = apps.appList;
            model = adapter.gridModel;
            int nextIndex = position + 1;
            if (model.items.get(nextIndex).viewType != 1024) {
                model = adapter.gridModel;
                AlphabeticalAppsList.Item item = new AlphabeticalAppsList.Item();
                item.viewType = 1024;
                item.position = nextIndex;
                model.items.add(nextIndex, item);
                if (model.appsAdapter != null) {
                    model.appsAdapter.notifyItemInserted(nextIndex);
                }
            }
        }
        // The row at position is reported as changed even when its item was not RecentApps.
        adapter = adapter.gridModel.appsAdapter;
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * The algorithm receives this listener through doSearch. This class calls onQueryChanged after
     * every text change and onSearchCleared on empty text and on reset.
     */
    public interface SearchListener {

        void onQueryChanged(String query);

        void onSearchCleared();

        void onResultsReady(String query, ArrayList<ComponentUserKey> arrayList);
    }
}
