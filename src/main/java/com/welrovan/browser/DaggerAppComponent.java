package com.welrovan.browser;

import android.app.Application;
import com.welrovan.browser.browser.activity.BrowserActivity;
import com.welrovan.browser.browser.activity.SearchActivity;
import com.welrovan.browser.view.homefeedview.BrowserHomeTabView;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import velbelio.HomeFeedAdapter;
import velbelio.IoScheduler;
import velbelio.PermissionStore;
import velbelio.SearchConfig;
import velbelio.SearchEngineProvider;
import velbelio.SearchRepository;
import velbelio.SearchSuggestionsAdapter;
import velbelio.UserPreferences;

/** AppComponent in the form Dagger generates: singletons built once, members injected by hand. */
public final class DaggerAppComponent implements AppComponent {
  private final Application application;
  private final UserPreferences userPreferences;
  private final SearchRepository searchRepository;
  private final SearchConfig searchConfig = new SearchConfig();
  private final IoScheduler ioScheduler = new IoScheduler();
  private final PermissionStore permissionStore = new PermissionStore();
  private final Scheduler networkScheduler = Schedulers.io();
  private final Scheduler databaseScheduler = Schedulers.single();

  private DaggerAppComponent(Application application) {
    this.application = application;
    this.userPreferences = new UserPreferences(application);
    this.searchRepository = new SearchRepository(application);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SearchActivity activity) {
    activity.searchRepository = searchRepository;
    activity.searchEngineProvider = new SearchEngineProvider(userPreferences);
    activity.networkScheduler = ioScheduler;
  }

  @Override
  public void inject(BrowserActivity activity) {
    activity.permissionStore = permissionStore;
  }

  @Override
  public void inject(SearchSuggestionsAdapter adapter) {
    adapter.searchRepository = searchRepository;
    adapter.databaseScheduler = databaseScheduler;
    adapter.userPreferences = userPreferences;
    adapter.searchConfig = searchConfig;
    adapter.networkScheduler = networkScheduler;
    adapter.application = application;
  }

  @Override
  public void inject(BrowserHomeTabView view) {
    view.networkScheduler = ioScheduler;
  }

  @Override
  public void inject(HomeFeedAdapter adapter) {
    adapter.networkScheduler = ioScheduler;
  }

  public static final class Builder {
    private Application application;

    private Builder() {}

    public Builder application(Application application) {
      this.application = application;
      return this;
    }

    public AppComponent build() {
      return new DaggerAppComponent(application);
    }
  }
}
