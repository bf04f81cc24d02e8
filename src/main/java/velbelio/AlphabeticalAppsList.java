/*
 * Builds the ordered item list that the all-apps grid adapter renders. Apps are kept in
 * appInfoByKey, then sorted and filtered into mApps by updateApps, and rebuildItems turns them, or
 * the search results chosen by setFilteredKeys, into a header, an optional hot-words row, section
 * headers and app items with grid rows and columns. After that alphabetical pass, rebuildItems
 * inserts extra rows at indices from getItemPosition: a default-launcher message, a native ads
 * row, a banner ad and a recent apps row. Hot words, the banner and native ads load
 * asynchronously, and their callbacks update flags or lists held here, then rebuild or notify the
 * adapter. Remote config flags are read again on every rebuild, so which extra rows appear can
 * change from one rebuild to the next.
 */
package velbelio;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.android.hotwords.sdk.Hotword;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welrovan.android.AppInfo;
import com.welrovan.android.Launcher;
import com.welrovan.android.allapps.AllAppsGridAdapter;
import com.welrovan.android.allapps.RecentApps;
import com.welrovan.android.compat.AlphabeticIndexCompat;
import com.welrovan.browser.view.homefeedview.PopularWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A list of apps that can be filtered and merged based on the provided adapter.
 */
public final class AlphabeticalAppsList {

    private static String TAG = "##AlphabeticalAppsList##";

    /**
     * Consulted by mergeSections for each remaining section, which keeps folding the following
     * section into it until this returns false.
     */
    public interface SectionMerger {
        boolean canMergeSection(Section section);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this list; reloadRunnable runs there.
     */
    private Handler mHandler;

    private Launcher launcher;
    /**
     * Obtained through a ViewModelProvider on the launcher, so it is the HomeFeedViewModel
     * instance held for that launcher; loadPopularWords asks it for hot words.
     */
    private HomeFeedViewModel popularWordService;

    /**
     * Height in pixels of 50 dp, used for the spacer item added while the top ad is visible.
     */
    public int sectionHeight;
    /**
     * Groups consecutive app items that share one section name. headerItem stays null when the
     * list is filtered, because no header is added then. itemCount counts app items only and grows
     * when mergeSections folds later sections in.
     */
    public static final class Section {
        public Item headerItem;
        public Item firstAppItem;
        public int itemCount;
    }
    private List<Section> sections = new ArrayList<>();

    /**
     * Fast-scroll entry for a section as first built; mergeSections does not remove entries, so
     * there is one per section before merging.
     */
    public static final class SectionInfo {
        public String name;
        public Item firstItem;
        /**
         * Value in [0, 1) set by rebuildItems as the running sum of 1 / sectionInfos.size().
         */
        public float sectionOffset;
        public SectionInfo(String name) {
            this.name = name;
        }
    }
    public List<SectionInfo> sectionInfos = new ArrayList<>();

    // viewType is a bit flag that AllAppsGridAdapter.hasFlag checks against
    public static class Item {
        /**
         * Set by the factories below: 1 section header, 2 app, 8 footer, 32 empty, 64 header, 512
         * recent apps, 2048 ad view, 4096 default message, 8192 hot words, 16384 suggested ads,
         * 32768 spacer.
         */
        public int viewType;
        /**
         * Adapter index recorded at creation; rows that rebuildItems inserts later do not renumber
         * the items after them, while mergeSections decrements positions when it removes a header.
         */
        public int position;
        public String label = null;
        /**
         * Stays -1 except on app items, where it counts from 0 within the section and is shifted
         * upward when sections merge.
         */
        public int indexInSection = -1;
        public int spanCount;
        /**
         * gridRow and gridColumn are set only for app items; rebuildItems resets gridRow to 0 on
         * every other item when columnCount is nonzero.
         */
        public int gridRow;
        public int gridColumn;
        public AppInfo appInfo = null;

        /**
         * Links the header back to its section so mergeSections can remove it from items when that
         * section is merged away.
         */
        public static Item newSectionHeaderItem(int position, Section section) {
            Item item = new Item();
            item.viewType = 1;
            item.position = position;
            section.headerItem = item;
            return item;
        }

        public static Item newAppItem(int position, String sectionName, int positionInSection,
                AppInfo appInfo) {
            Item item = new Item();
            item.viewType = 2;
            item.position = position;
            item.label = sectionName;
            item.indexInSection = positionInSection;
            item.appInfo = appInfo;
            return item;
        }

        public static Item newFooterItem(int position) {
            Item item = new Item();
            item.viewType = 8;
            item.position = position;
            return item;
        }

        /**
         * Always index 0, because rebuildItems adds it first.
         */
        public static Item newHeaderItem() {
            Item item = new Item();
            item.viewType = 64;
            item.position = 0;
            return item;
        }

        public static Item newEmptyItem(int position) {
            Item item = new Item();
            item.viewType = 32;
            item.position = position;
            return item;
        }

        public static Item newRecentAppItem(int position, AppInfo appInfo) {
            Item item = new Item();
            item.appInfo = appInfo;
            item.viewType = 512;
            item.position = position;
            return item;
        }

        public static Item newDefaultMessageItem(int position) {
            Item item = new Item();
            item.viewType = 4096;
            item.position = position;
            return item;
        }

        /**
         * Fixed at index 1, matching rebuildItems, which adds it directly after the header.
         */
        public static Item newHotWordsItem() {
            Item item = new Item();
            item.viewType = 8192;
            item.position = 1;
            return item;
        }
    }

    public static final class SuggestedAdsItem extends Item {

        /**
         * Holds the list object it was given; rebuildItems passes suggestedAds itself, so the
         * refill in loadNativeAds changes what an existing item holds.
         */
        public ArrayList<NativeAdFeedEntry> ads;

        public static Item newSuggestedAdsItem(int position, ArrayList<NativeAdFeedEntry> ads) {
            SuggestedAdsItem item = new SuggestedAdsItem();
            item.viewType = 16384;
            item.position = position;
            item.ads = ads;
            return item;
        }
    }

    public static final class SpacerItem extends Item {

        /**
         * Height in pixels; rebuildItems passes sectionHeight.
         */
        public int height;

        public static Item newSpacerItem(int position, int height) {
            SpacerItem item = new SpacerItem();
            item.viewType = 32768;
            item.position = position;
            item.height = height;
            return item;
        }
    }

    public static final class AdViewItem extends Item {
        /**
         * Holds the shared banner view; rebuildItems wraps topAdView in a fresh item on each
         * rebuild.
         */
        public View adView;

        public static Item newAdViewItem(int position, View adView) {
            AdViewItem item = new AdViewItem();
            item.viewType = 2048;
            item.position = position;
            item.adView = adView;
            return item;
        }

    }

    // The set of filtered apps with the current filter
    public List<AppInfo> appList;
    // The ordered list of adapter items
    public List<Item> items;

    final List<AppInfo> mApps = new ArrayList<>();                     // the full app list
    final List<AppInfo> appsSnapshot = new ArrayList<>();              // apps before the app filter is applied
    /**
     * addApps and removeApps edit this map and updateApps rebuilds mApps from its values; a second
     * app with the same key replaces the first.
     */
    public final HashMap<ComponentUserKey, AppInfo> appInfoByKey   // all the app info by key
            = new HashMap<>();
    /**
     * null means no filter; a non-null empty list is a filter that matches nothing, which gives
     * the footer item in rebuildItems.
     */
    private ArrayList<ComponentUserKey> filteredKeys;                  // keys matching the current filter
    private AlphabeticIndexCompat sectionIndexer;
    /**
     * Titles mapped to computed section names; getSectionName adds entries and nothing here
     * removes them.
     */
    private HashMap<CharSequence, String> sectionNameCache;

    private AppSortComparators sortComparators;
    public AllAppsGridAdapter appsAdapter;
    public SectionMerger sectionMerger;
    /**
     * Defaults to 0; while it is 0, rebuildItems skips grid coordinates and section offsets and
     * mergeSections does nothing.
     */
    public int columnCount;
    /**
     * Set by rebuildItems to gridY + 1, the number of grid rows that hold app items.
     */
    public int sectionCount;

    /**
     * Set true as soon as loadPopularWords starts a request, before any result arrives;
     * rebuildItems uses it to choose between the hot-words row and the default message or top ad.
     */
    public AtomicBoolean hotWordsLoaded;
    /**
     * True only after the hot-words callback delivered a non-empty list.
     */
    private boolean hasHotWords;

    public PublisherAdView topAdView;
    /**
     * topAdVisible controls the spacer row, topAdLoaded is set by the banner load callback, and
     * defaultMessageShown tracks whether the message row is in items so setDefaultMessageVisible
     * does not add or remove it twice.
     */
    private AtomicBoolean topAdVisible;
    private AtomicBoolean topAdLoaded;
    private AtomicBoolean defaultMessageShown;

    public ArrayList<NativeAdFeedEntry> suggestedAds = new ArrayList<>();
    /**
     * Set when a native ad request starts and cleared by an error or by onNativeAdsLoaded, so only
     * one request runs at a time.
     */
    final AtomicBoolean nativeAdLoading = new AtomicBoolean();

    /**
     * The launcher found from the context serves as view model owner, as context for the ad views
     * and for default-launcher checks; construct this on a thread with a looper, because the
     * Handler binds to it.
     */
    public AlphabeticalAppsList(Context context) {
        appList = new ArrayList<>();
        sectionHeight = DensityUtils.INSTANCE.dpToPx(50);
        items = new ArrayList<>();
        sectionNameCache = new HashMap<>();
        sectionIndexer = new AlphabeticIndexCompat(context);
        sortComparators = new AppSortComparators(context);
        launcher = Launcher.getLauncher(context);
        mHandler = new Handler();
        topAdVisible = new AtomicBoolean();
        topAdLoaded = new AtomicBoolean();
        defaultMessageShown = new AtomicBoolean();
        hotWordsLoaded = new AtomicBoolean();
        popularWordService = new ViewModelProvider(launcher).get(HomeFeedViewModel.class);
    }

    /**
     * Returns whether there are is a filter set.
     */
    public boolean hasFilter() {
        return (filteredKeys != null);
    }

    /**
     * Returns whether there are no filtered results.
     */
    public boolean isFilteredEmpty() {
        return (filteredKeys != null) && appList.isEmpty();
    }

    /**
     * Sets the set of filtered apps.
     */
    public boolean setFilteredKeys(ArrayList<ComponentUserKey> keys) {
        // Compared by reference first: passing the current list object does nothing and returns
        // false, and null over null returns false without rebuilding.
        if (filteredKeys != keys) {
            // Any other change rebuilds, but the result is true only when the contents differ; for
            // example, replacing [a, b] with a new list [a, b] rebuilds and returns false, and
            // clearing a filter to null returns true.
            boolean sameList = filteredKeys != null && filteredKeys.equals(keys);

            filteredKeys = keys;
            rebuildItems();
            return !sameList;
        }

        return false;
    }

    /**
     * Adds or updates apps in the current list of apps.
     */
    public final void addApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {

            // A key already present is overwritten, so this both adds new apps and replaces
            // updated ones.
            appInfoByKey.put(app.toComponentKey(), app);
        }
        updateApps();
    }

    /**
     * Removes some apps from the current list of apps.
     */
    public final void removeApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {

            appInfoByKey.remove(app.toComponentKey());
        }
        updateApps();
    }

    /**
     * Re-sorts all apps from appInfoByKey by name, regroups them by section for Simplified
     * Chinese, applies the app filter and rebuilds items; every add or remove repeats the full
     * sort.
     */
    private void updateApps() {
        // Sort the list of apps
        mApps.clear();
        mApps.addAll(appInfoByKey.values());
        Collections.sort(mApps, sortComparators.appNameComparator);

        if (launcher.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            // As a special case for Chinese language, we do the secondary
            // order by the sorting of the Pinyin string, as we want Chinese
            // apps ordered alphabetically in the case where there are two or
            // more apps with the same Chinese title.
            Map<String, ArrayList<AppInfo>> sectionMap =
                    new TreeMap<>(sortComparators.sectionNameComparator);
            // Apps enter their section lists in the name order sorted above, so the TreeMap orders
            // sections by sectionNameComparator while each section keeps name order.
            for (AppInfo app : mApps) {
                String sectionName = getSectionName(app.title);

                ArrayList<AppInfo> sectionApps = sectionMap.get(sectionName);
                if (sectionApps == null) {
                    sectionApps = new ArrayList<>();
                    sectionMap.put(sectionName, sectionApps);
                }
                sectionApps.add(app);
            }

            List<AppInfo> allApps = new ArrayList<>(mApps.size());
            // Concatenating the section lists in TreeMap order gives the final app order.
            for (Map.Entry<String, ArrayList<AppInfo>> entry : sectionMap.entrySet()) {
                allApps.addAll(entry.getValue());
            }
            mApps.clear();
            mApps.addAll(allApps);

        } else {
            // Fill the section name cache
            for (AppInfo app : mApps) {
                // Called only to fill sectionNameCache, so rebuildItems finds the names already
                // computed.
                getSectionName(app.title);
            }
        }

        // Filtering runs after sorting so mApps keeps its order, and before rebuildItems, which
        // reads mApps when no filter is set.
        applyAppFilter();
        rebuildItems();
    }

    /**
     * Filter the app list and items
     */
    private void applyAppFilter() {
        // appsSnapshot keeps the sorted list before filtering; mApps is then refilled with only
        // the apps the launcher's AppFilter shows, or with all of them when that filter is null.
        appsSnapshot.clear();
        appsSnapshot.addAll(mApps);

        mApps.clear();

        LauncherAppState.getInstance();
        Context context = LauncherAppState.appContext;
        AppFilter filter = LauncherAppState.getInstance().launcher.model.allAppsList.appFilter;

        for (AppInfo app : appsSnapshot) {
            if (filter == null || filter.shouldShowApp(app.componentName, context)) {
                mApps.add(app);
            }
        }
    }

    /**
     * Rebuilds the merged items list from the set of filtered apps.
     */
    public final void rebuildItems() {
        // Each call rebuilds every list from scratch, so Item objects from a previous call no
        // longer belong to the list.
        appList.clear();
        sectionInfos.clear();
        items.clear();
        sections.clear();

        int position = 0;

        // Index 0 always holds the header item; position tracks the index of each item appended in
        // this first pass.
        items.add(Item.newHeaderItem());
        position++;

        // Add the hotwords item
        boolean canShowHotWords = FirebaseRemoteConfig.getInstance()
                .getBoolean("enable_app_drawer_hotwords") && hotWordsLoaded.get() && hasHotWords;
        // The hot-words row needs the remote flag, a started load and a non-empty result, and then
        // sits at index 1.
        if (canShowHotWords) {
            items.add(Item.newHotWordsItem());
            position++;
        }

        // Add every app, compute sections
        String lastSectionName = null;
        Section section = null;
        SectionInfo sectionInfo = null;
        for (AppInfo info : getDisplayedApps()) {
            String sectionName = getSectionName(info.title);
            // A new section begins whenever the name differs from the previous app's; with a
            // filter, apps come in key order, so one name can start several sections.
            if (section == null || !sectionName.equals(lastSectionName)) {
                lastSectionName = sectionName;

                // Create a new section
                section = new Section();
                sectionInfo = new SectionInfo(sectionName);
                sections.add(section);

                sectionInfos.add(sectionInfo);
                if (!hasFilter()) {
                    // Only add a section header item if we are not filtering
                    items.add(Item.newSectionHeaderItem(position++, section));
                }
            }

            // indexInSection takes the section count before it is incremented, so the first app in
            // a section gets 0.
            Item item = Item.newAppItem(position++, sectionName, section.itemCount++, info);
            if (section.firstAppItem == null) {
                section.firstAppItem = item;
                sectionInfo.firstItem = item;
            }
            items.add(item);

            // appList ends up holding the displayed apps in item order, which isFilteredEmpty
            // checks.
            appList.add(info);
        }

        // The spacer leaves room for the visible top ad and is added only when no filter is set.
        if (!hasFilter() && topAdVisible.get()) {
            // append an empty spacer item
            items.add(SpacerItem.newSpacerItem(position++, sectionHeight));
        }

        if (hasFilter()) {
            // An empty result gets the footer item (viewType 8); non-empty results get the empty
            // item (viewType 32) after them.
            if (isFilteredEmpty()) {
                items.add(Item.newFooterItem(position++));
            } else {
                items.add(Item.newEmptyItem(position++));
            }
        }

        // Merge multiple sections together as requested by the merger
        mergeSections();

        // Compute the grid row and column of each app item and the scroll offset of each section
        int gridX = 0;
        // gridY starts at -1 so the first app item moves it to row 0.
        int gridY = -1;
        if (columnCount != 0) {
            for (Item item : items) {
                // Only app items keep a nonzero row; every other item is reset to 0.
                item.gridRow = 0;
                // 97: item types that start a new section
                if (AllAppsGridAdapter.hasFlag(item.viewType, 97)) {
                    // 97 is 64 + 32 + 1, so header, empty and section header items restart the
                    // column count and the next app opens a new row at column 0.
                    gridX = 0;
                } else if (AllAppsGridAdapter.hasFlag(item.viewType, 2)) {
                    // Example with columnCount 4: five apps after a header get gridX 0, 1, 2, 3,
                    // then 4 % 4 == 0 resets it to 0 and moves to the next row, so the fifth app
                    // lands in column 0 one row down.
                    if (gridX % columnCount == 0) {
                        gridX = 0;
                        gridY++;
                    }

                    item.gridRow = gridY;
                    item.gridColumn = gridX;

                    gridX++;
                }
            }
            // Counts app rows; for example, two rows when gridY ends at 1.
            sectionCount = gridY + 1;

            // Each section gets an equal share of the scroll range: with 4 entries the offsets are
            // 0, 0.25, 0.5 and 0.75.
            float f = 1f / (sectionInfos.size());
            float offset = 0;
            for (SectionInfo secInfo : sectionInfos) {
                // Entries whose first item is not an app get offset 0 and do not advance the
                // running offset.
                if (!AllAppsGridAdapter.hasFlag(secInfo.firstItem.viewType, 2)) {
                    secInfo.sectionOffset = 0;
                    continue;
                }

                secInfo.sectionOffset = offset;
                offset += f;
            }
        }

        boolean showCustomMessage = FirebaseRemoteConfig.getInstance().getBoolean("show_appdrawer_launcher_default_message");
        // The message goes in only while no hot-word load has started, no filter is set and this
        // launcher is not the default; any exception from the insert is ignored.
        if (showCustomMessage && !hotWordsLoaded.get() && !hasFilter() && !LauncherChooser.isDefaultLauncher(launcher)) {
            try {
                int messagePos = getItemPosition(1);
                items.add(messagePos, Item.newDefaultMessageItem(messagePos));
                defaultMessageShown.set(true);
            } catch (Exception ignore) {
            }
        }

        // Insert the native ads item
        if (!hasFilter() && isNativeAdsEnabled() && !suggestedAds.isEmpty()) {
            // The index comes from getItemPosition(3); an index out of range throws and the catch
            // ignores it.
            try {
                int nativeAdPosition = getItemPosition(3);
                Item current = items.get(nativeAdPosition);
                // If that slot already holds the suggested ads row, the method returns at once,
                // skipping the top ad, recent apps and adapter notification below.
                if (current.viewType == 16384) {
                    return;
                }
                items.add(nativeAdPosition, SuggestedAdsItem.newSuggestedAdsItem(nativeAdPosition, suggestedAds));
            } catch (Exception ignore) {
            }
        }

        // The banner row is considered only on the default launcher with no filter and no hot-word
        // load started, and goes at index 2 when the list already has more than 2 items.
        if (!hasFilter() && !hotWordsLoaded.get() && LauncherChooser.isDefaultLauncher(launcher)) {
            int adPosition = getItemPosition(4);
            if (topAdView != null && topAdLoaded.get() && items.size() > adPosition) {
                if (isTopAdEnabled()) {
                    items.add(adPosition, AdViewItem.newAdViewItem(adPosition, topAdView));
                } else {// clear the ad
                    // If remote config no longer enables the top ad, the loaded view is dropped,
                    // so a later loadTopAd builds a new one once the ad is enabled again.
                    topAdView = null;
                }
            }
        }

        if(!hasFilter()) {
            // Recent apps are inserted last, so their index from getItemPosition(2) is counted in
            // the list that already holds the message, ads and banner rows.
            insertRecentApps();
        }

        if (appsAdapter != null) {
            // One full refresh per rebuild; the adapter field can be null until something assigns
            // it.
            appsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * calculate the item position according to given item position type
     */
    final int getItemPosition(int type) {
        // Maps a row kind to its insertion index: 1 default message, 2 recent apps, 3 native ads,
        // 4 top ad; any other value gives 1. Each index is applied to the list as it stands when
        // that row is inserted.
        switch (type) {
            case 1:
                return 1;
            case 2:
                // Example: with native ads enabled on the default launcher and the top ad enabled
                // and loaded, this gives 3; on another launcher it is also 3; with native ads off
                // it is 2 when a promo row may show, else 1.
                if (isNativeAdsEnabled()) {
                    if (LauncherChooser.isDefaultLauncher(launcher)) {
                        if (isTopAdEnabled() && topAdLoaded.get()) { // Top Ad
                            return 3;
                        } else if (hotWordsLoaded.get() && FirebaseRemoteConfig.getInstance().getBoolean("enable_suggested_apps_ad")) {
                            return 3;
                        } else {
                            return 2;
                        }
                    }
                    return 3;
                }
                if (hasAppDrawerPromo()) {
                    return 2;
                }
                return 1;
            case 3:
                if (hasAppDrawerPromo()) {
                    // Example: with a promo and no filter, this gives 1 on the default launcher
                    // while no hot-word load has started, and 2 once one has or on another
                    // launcher; any filter gives 1.
                    if ((hasFilter() || LauncherChooser.isDefaultLauncher(launcher)) && !hotWordsLoaded.get()) {
                        return 1;
                    } else {
                        return hasFilter() ? 1 : 2;
                    }
                }
                return 1;
            case 4:
                return 2;
        }
        return 1;
    }

    /**
     * to check if any custom prompt message needed
     */
    private boolean hasAppDrawerPromo() {
        // True when the default-message flag is on and this launcher is not the default, or when
        // the hot-words flag is on, whether or not hot words have loaded.
        boolean showCustomMessage = FirebaseRemoteConfig.getInstance().getBoolean("show_appdrawer_launcher_default_message");
        if (showCustomMessage && !LauncherChooser.isDefaultLauncher(launcher)) {
            return true;
        }
        boolean showHotwords = FirebaseRemoteConfig.getInstance()
                .getBoolean("enable_app_drawer_hotwords");
        if (showHotwords) {
            return true;
        }
        return false;
    }

    /**
     * Reads the native ad key and enable flag through RemoteConfigHelper and leaves the decision
     * to AdUtils.isPremiumAdEnabled; it is called on every rebuild, so a remote change takes
     * effect on the next one.
     */
    final static private boolean isNativeAdsEnabled() {
        String adUnitId = RemoteConfigHelper.getString2("appnext_native_ads_key");
        boolean enableRemote = RemoteConfigHelper.getBoolean2("enable_suggested_apps_ad");
        return AdUtils.isPremiumAdEnabled(adUnitId, enableRemote);
    }

    /**
     * insert recent apks into agreed position
     */
    final private void insertRecentApps() {
        // The row is inserted only when the list already has more entries than the target index,
        // so short lists get no recent-apps row.
        int recentAppPos = getItemPosition(2);
        if (items.size() > recentAppPos) {
            RecentApps recentApps = new RecentApps();
            // A new RecentApps object is passed as the item's app info on each rebuild.
            Item recentApkItem = Item.newRecentAppItem(recentAppPos, recentApps);
            items.add(recentAppPos, recentApkItem);
        }
    }

    /**
     * Without a filter this returns mApps itself; with one, apps are looked up in appInfoByKey
     * rather than mApps, keep the order of the keys, and keys with no stored app are skipped.
     */
    private List<AppInfo> getDisplayedApps() {
        if (filteredKeys == null) {
            return mApps;
        }

        List<AppInfo> apps = new ArrayList<>();
        for (ComponentUserKey key : filteredKeys) {
            AppInfo info = appInfoByKey.get(key);
            if (info != null) {
                apps.add(info);
            }
        }
        return apps;
    }

    public final void loadPopularWords() {
        boolean showHotWords = FirebaseRemoteConfig.getInstance().getBoolean("enable_app_drawer_hotwords");
        // getAndSet lets the request start only once: hotWordsLoaded stays true afterwards even if
        // the result is empty; nothing happens when the flag is off or the device has premium.
        if (!showHotWords || DeviceUtils.hasPremium() || hotWordsLoaded.getAndSet(true)) {
            return;
        }

        String placementId = FirebaseRemoteConfig.getInstance().getString("app_drawer_popular_word_placement_id");
        // Asks for 3 words for the remote placement, with the launcher as lifecycle owner;
        // appsAdapter must be set by the time the result arrives, since it is used without a null
        // check.
        LiveDataObserverKt.observeOnce(popularWordService.getHotWords(3, placementId), launcher, (item) -> {
            List<Hotword> hotWords = ((PopularWord) item).getHotWords();
            hasHotWords = hotWords.size() > 0;
            // update the popular words
            appsAdapter.hotwords = hotWords;
            appsAdapter.hotwordsShown.set(true);
            // Rebuilding after the flags are set adds the hot-words row at index 1, and scrolling
            // to 0 brings it into view.
            rebuildItems();
            appsAdapter.layoutManager.scrollToPosition(0);
        });
    }

    /**
     * Merges sections together until there are only those sections left that must be shown during
     * fast-scrolling.
     */
    private void mergeSections() {
        // Needs a merger and a known column count; with a filter no headers exist, so nothing is
        // merged.
        if (sectionMerger == null || columnCount == 0) {
            return;
        }

        if (!hasFilter()) {
            // Try and merge each section with the following sections
            for (int i = 0; i < (sections.size() - 1); i++) {
                Section section = sections.get(i);

                // Try and merge with the following sections
                while (i < (sections.size() - 1) && sectionMerger.canMergeSection(section)) {
                    // Removing the next section also removes its header item, so that section's
                    // apps now follow this section's apps directly.
                    Section nextSection = sections.remove(i + 1);
                    items.remove(nextSection.headerItem);

                    // Update the index in section of the merged items
                    for (int j = items.indexOf(section.firstAppItem) + section.itemCount;
                            j < (items.indexOf(section.firstAppItem) +
                                    section.itemCount + nextSection.itemCount); j++) {
                        // Example: if this section has 3 apps, the next section's apps at indices
                        // 0 and 1 become 3 and 4.
                        items.get(j).indexInSection += section.itemCount;
                    }

                    // Shift all the items up
                    for (int j = items.indexOf(nextSection.firstAppItem);
                            j < items.size(); j++) {
                        // Every item from the merged section's first app onward moves up one index
                        // to fill the removed header's slot.
                        items.get(j).position--;
                    }

                    // Update the section information
                    section.itemCount += nextSection.itemCount;
                }
            }
        }
    }

    /**
     * Computes a title's section with AlphabeticIndexCompat once, then serves it from the cache
     * keyed by title.
     */
    private String getSectionName(CharSequence title) {
        String sectionName = sectionNameCache.get(title);
        if (sectionName == null) {
            sectionName = sectionIndexer.computeSectionName(title);
            sectionNameCache.put(title, sectionName);
        }
        return sectionName;
    }

    /**
     * Passing true removes the message row if it was shown and still sits at getItemPosition(1);
     * passing false inserts it if it was not shown. Does nothing unless the remote flag is on, and
     * notifies the adapter of the single change instead of rebuilding.
     */
    public final void setDefaultMessageVisible(boolean visible) {
        boolean showCustomMessage = FirebaseRemoteConfig.getInstance().getBoolean("show_appdrawer_launcher_default_message");
        if (showCustomMessage) {
            int messagePos = getItemPosition(1);
            if (defaultMessageShown.get()) {
                // The viewType check keeps another row that now sits at that index from being
                // removed.
                if (visible && items.size() > 1 && items.get(messagePos).viewType == 4096) {
                    items.remove(messagePos);

                    if (appsAdapter != null) {
                        appsAdapter.notifyItemRemoved(messagePos);
                    }
                    defaultMessageShown.set(false);
                }
            } else {
                if (!visible && items.size() > 1) {
                    items.add(messagePos, Item.newDefaultMessageItem(messagePos));
                    defaultMessageShown.set(true);

                    if (appsAdapter != null) {
                        appsAdapter.notifyItemInserted(messagePos);
                    }
                }
            }
        }
    }

    public final void setTopAdVisible(boolean visible) {
        // Rebuild the items so that the spacer item is added or removed
        topAdVisible.set(visible);
        rebuildItems();
    }

    final static private boolean isTopAdEnabled() {
        String adUnitId = RemoteConfigHelper.getString2("app_drawer_top_ad_unit_id");
        boolean enableRemote = RemoteConfigHelper.getBoolean2("enable_app_drawer_top_ad");
        return AdUtils.isPremiumAdEnabled(adUnitId, enableRemote);
    }

    /**
     * Creates the banner view only when topAdView is null, so repeated calls while one exists do
     * nothing.
     */
    public final void loadTopAd() {
        if (!isTopAdEnabled()) {
            return;
        }
        if (topAdView == null) {
            final String adUnitId = FirebaseRemoteConfig.getInstance().getString("app_drawer_top_ad_unit_id");
            topAdView = new PublisherAdView(launcher);
            topAdView.setAdSizes(AdSize.BANNER);
            topAdView.setAdUnitId(adUnitId);
            topAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    new Exception("dfp ad load failed: " + i).getMessage();
                    logAdEvent("dfp_ad_failed", i, "app_drawer_search", adUnitId);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    logAdEvent("dfp_ad_opened", -1, "app_drawer_search", adUnitId);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger2.debug("dfp ad loaded");
                    // Only the flag and an adapter refresh happen here; the AdViewItem appears at
                    // the next rebuildItems.
                    topAdLoaded.set(true);
                    if (appsAdapter != null) {
                        appsAdapter.notifyDataSetChanged();
                    }
                    logAdEvent("dfp_ad_loaded", -1, "app_drawer_search", adUnitId);

                    String adSource = "app_drawer_search";
                    Analytics.log(AnalyticsEvent.factory.create("Display_Ad_Impression").put("ad_source", adSource).put("ad_unit_id", adUnitId).put("apid", RemoteConfigHelper.getString2("dfp_apid")));
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    logAdEvent("dfp_ad_clicked", -1, "app_drawer_search", adUnitId);
                }
            });

            Logger2.debug("loading dfp ad");
            // The load starts later on the UI thread, while the loading event is logged right
            // away.
            launcher.runOnUiThread(() -> requestTopAd());
            logAdEvent("dfp_ad_loading", -1, "app_drawer_search", adUnitId);
        }
    }

    private void requestTopAd() {
        AdUtils.loadPublisherAd(launcher, topAdView, new PublisherAdRequest.Builder().build());
    }

    /**
     * An errorCode of -1 means none, so error_code is added only for real codes such as those from
     * onAdFailedToLoad.
     */
    static private void logAdEvent(String event, int errorCode, String adSource, String adUnitId) {
        AnalyticsEvent analyticsEvent = AnalyticsEvent.factory.create(event);
        analyticsEvent.put("ad_source", adSource);
        analyticsEvent.put("ad_unit_id", adUnitId);
        if (errorCode != -1) {
            analyticsEvent.put("error_code", errorCode);
        }
        Analytics.log(analyticsEvent);
    }

    /**
     * Runs on mHandler's thread after the debounce delay; the rebuild inserts the ads row with the
     * entries collected so far, then frees nativeAdLoading.
     */
    private void onNativeAdsLoaded() {
        rebuildItems();
        nativeAdLoading.set(false);
        Analytics.log(AnalyticsEvent.factory.create("appnext_ad_loaded").put("eventsrc", "appdrawer"));
    }

    public final void loadNativeAds() {
        if (!isNativeAdsEnabled()) {
            return;
        }

        // getAndSet lets only one load run at a time.
        if (nativeAdLoading.getAndSet(true)) {
            return;
        }
        // Clearing here also empties the list held by any SuggestedAdsItem now in items, since
        // both share this object.
        suggestedAds.clear();
        // Requests columnCount ads capped at 5, or 5 when columnCount is 0: 4 columns ask for 4
        // and 6 ask for 5.
        int count = (columnCount == 0) ? 5 : Math.min(columnCount, 5);
        NativeAdRequest request = new NativeAdRequest()
                .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                .setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY);
        AdLoader.load(launcher, RemoteConfigHelper.getString2("appnext_native_ads_key"), request, new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(nativeAd, appnextAdCreativeType);
                Handler handler = mHandler;
                // Each arriving ad cancels the pending rebuild and schedules a new one 500 ms
                // later, so a burst of ads causes one rebuild after the last.
                handler.removeCallbacks(reloadRunnable);
                suggestedAds.add(new NativeAdFeedEntry(nativeAd.getAdTitle(),
                        nativeAd.getAdDescription(), nativeAd.getIconURL(), nativeAd));
                handler.postDelayed(reloadRunnable, 500);
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError appnextError) {
                super.onError(nativeAd, appnextError);
                // Clearing the flag lets a later loadNativeAds call try again.
                nativeAdLoading.set(false);
                new StringBuilder("error while loading suggested apps: ").append(appnextError.getErrorMessage());
                Analytics.log(AnalyticsEvent.factory.create("appnext_ad_error").put("eventsrc", "appdrawer").put("error", appnextError.getErrorMessage()));
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                super.onAdClicked(nativeAd);
                Analytics.log(AnalyticsEvent.factory.create("appnext_ad_clicked").put("title", nativeAd.getAdTitle()).put("eventsrc", "appdrawer").put("package", nativeAd.getAppPackageName()));
            }

            @Override
            public void adImpression(NativeAd nativeAd) {
                super.adImpression(nativeAd);
                Analytics.log(AnalyticsEvent.factory.create("appnext_ad_impression").put("title", nativeAd.getAdTitle()).put("eventsrc", "appdrawer").put("package", nativeAd.getAppPackageName()));
            }

        }, count);
        Analytics.log(AnalyticsEvent.factory.create("appnext_ad_loading").put("eventsrc", "appdrawer"));
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the pending post.
     */
    final Runnable reloadRunnable = () -> onNativeAdsLoaded();
}
