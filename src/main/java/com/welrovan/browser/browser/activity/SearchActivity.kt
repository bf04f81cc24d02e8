/*
 * Runs the search screen. It themes itself from intent extras and user preferences, then fills one
 * suggestions adapter with popular words, weather, the pinned current page, preloaded apps and a
 * banner ad. Typed text goes to the adapter's filter. Pressing Enter or clicking a suggestion goes
 * through loadSearchQuery, which builds a direct URL, a search-engine URL or a safe-search
 * redirect and starts either IncognitoActivity or the browser variant. Intent extras must be
 * applied before the theme and adapter are built, because darkMode, isIncognito and
 * fromInAppBrowser are read at that point. The nested Runnable and listener classes hold the
 * activity so they can read its fields, and analytics runs on the injected network scheduler.
 */
package com.welrovan.browser.browser.activity

import com.google.gson.Gson

import androidx.core.content.ContextCompat

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.text.style.ParagraphStyle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velbelio.Analytics
import velbelio.AnalyticsConfig
import velbelio.AnalyticsEvent
import velbelio.AnalyticsUtils
import velbelio.AdViewItem
import io.reactivex.android.schedulers.AndroidSchedulers
import velbelio.BrowserTab
import velbelio.BrowserVariantManager
import io.reactivex.disposables.CompositeDisposable
import velbelio.HomeFeedViewModel
import velbelio.HotwordsSdk
import velbelio.IoScheduler
import velbelio.LocalAppCache
import velbelio.LocalAppEntry
import velbelio.Marker
import velbelio.OfflineSuggestionsRepository
import velbelio.RemoteConfigHelper
import velbelio.RequestException
import io.reactivex.schedulers.Schedulers
import velbelio.SearchEngineProvider
import velbelio.SearchHistoryItem
import velbelio.SearchRepository
import velbelio.SearchSuggestionsAdapter
import velbelio.ServerUrls
import velbelio.StringUtils
import velbelio.ThemeColors
import velbelio.UrlUtils
import velbelio.WeatherResponse
import velbelio.WeatherSyncCoroutine
import velbelio.getFirebaseBoolean
import velbelio.getFirebaseString

import com.android.hotwords.sdk.Hotword
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.IncognitoActivity
import com.welrovan.browser.R
import com.welrovan.browser.view.SearchView
import com.welrovan.browser.view.homefeedview.PopularWord
import com.searchbox.android.SearchBoxSpeechToTextActivity

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchActivity : ThemableBrowserActivity() {

    @Inject
    lateinit var searchRepository: SearchRepository

    @Inject
    lateinit var searchEngineProvider: SearchEngineProvider

    @Inject
    @field:Named("network")
    lateinit var networkScheduler: IoScheduler
    /**
     * Created in onCreate before showSearchUi runs. It carries the delayed app-list and keyboard
     * steps and the deferred Enter handling.
     */
    private lateinit var handler: Handler


    private lateinit var searchView: SearchView
    private lateinit var suggestionRecycler: RecyclerView
    private lateinit var adSuggestionLoader: View
    /**
     * Both placement ids come from Remote Config in onCreate. A popular-word click is logged with
     * the open id while the search box is empty and with the typing id once it has text.
     */
    private lateinit var searchOpenPlacementId: String
    private lateinit var searchSuggestionsPlacementId: String
    /**
     * Built in onCreate after the observers are registered, so every use goes through a null-safe
     * call.
     */
    private var suggestionAdapter: SearchSuggestionsAdapter? = null

    /**
     * Holds the search-history writes started by Enter; onStop clears it, which disposes any write
     * still pending.
     */
    private val disposables = CompositeDisposable()

    private var darkMode: Boolean = false
    /**
     * Set only on API 26+ when the device is locked. It makes getSearchSource report the
     * lockscreen, and it is reset after an Enter search.
     */
    private var fromLockscreen: Boolean = false
    private var fromInAppBrowser: Boolean = false
    private var isIncognito: Boolean = false
    private var isBrowserHomePage: Boolean = false
    private var source: String? = null
    private var currentUrl: String? = null
    private var currentUrlTitle: String? = null
    /**
     * Words from the typing placement, kept so onHotwordShown can log them later.
     */
    private var hotWords: List<Hotword>? = null

    /**
     * Exists only when the search-screen ad is enabled. After a load it is handed to the adapter,
     * and onDestroy destroys it and drops it.
     */
    private var adView: PublisherAdView? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before applyIntent, because applyIntent uses networkScheduler
        // right away.
        BrowserApp.getAppComponent().inject(this)
        applyIntent(intent)
        // Dark when the stored theme mode is anything but 0, or when incognito; for example mode 0
        // with is_incognito true still gives the dark theme.
        darkMode = getUserPreferences().getThemeMode() != 0 || isIncognito
        val theme =
            if (darkMode) R.style.Theme_DarkTheme else R.style.Theme_LightTheme
        // The theme must be set before setContentView so the inflated views pick it up.
        setTheme(theme)
        setContentView(R.layout.activity_search)

        applyThemeColors(darkMode)

        handler = Handler()
        searchView = findViewById(R.id.search)
        adSuggestionLoader = findViewById(R.id.iab_ad_suggestion_loader)
        // One view model supplies both popular-word feeds and the weather data.
        val viewModel = ViewModelProvider(this).get(HomeFeedViewModel::class.java)

        suggestionRecycler = findViewById(R.id.suggestions_recycler)

        searchOpenPlacementId =
            FirebaseRemoteConfig.getInstance()
                .getString("search_screen_open_popular_word_placement_id")
        searchSuggestionsPlacementId =
            FirebaseRemoteConfig.getInstance()
                .getString("search_screen_typing_popular_word_placement_id")

        // Two independent requests of 10 words each: one for the freshly opened screen and one for
        // while the user types.
        if (!BrowserApp.isPopularWordsDisabled()) {
            // popular words for the freshly opened search screen
            viewModel.getHotWords(10, searchOpenPlacementId)
                .observe(this, Observer { popularWord ->
                    val hotWords = (popularWord as PopularWord).hotWords
                    // The adapter field expects an ArrayList, so the list from PopularWord is cast
                    // to it.
                    suggestionAdapter?.hotWords = hotWords as ArrayList<Hotword>
                    suggestionAdapter?.updateSuggestions()
                    // Only the open-placement words are logged here; the typing words are logged
                    // when the adapter calls onHotwordShown.
                    logPopularShown(this, hotWords, searchOpenPlacementId)
                })

            // popular words shown while typing
            viewModel.getHotWords(10, searchSuggestionsPlacementId)
                .observe(this, Observer { popularWord ->
                    hotWords = (popularWord as PopularWord).hotWords

                    val words = hotWords
                    if (words != null) {
                        // The typing words go into a separate adapter slot from the open-screen
                        // words.
                        suggestionAdapter?.trendingHotWords = words as ArrayList<Hotword>
                    }
                })
        }

        val voiceSearchBtn =
            findViewById<ImageView>(R.id.iab_iv_mic_search)

        // The Remote Config flag only decides visibility; the click listener below is attached
        // either way.
        if (RemoteConfigHelper.getBoolean("enable_search_screen_voice_search")) {
            voiceSearchBtn.visibility = View.VISIBLE
        }

        voiceSearchBtn.setOnClickListener {
            val intent = Intent(this@SearchActivity, SearchBoxSpeechToTextActivity::class.java)
            // The voice search screen receives the same source tag this screen would log.
            intent.putExtra("source", getSearchSource())
            startActivity(intent)
        }

        val hasLocationPerm =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

        // Weather is handled only when fine location is granted; without it no observer is
        // registered and the adapter never gets a weather item.
        if (hasLocationPerm == PackageManager.PERMISSION_GRANTED) {
            val weatherLastSyncTimestamp =
                viewModel.feedStore.getLongPreference("weather_last_sync_timestamp")
            val weatherDataString =
                viewModel.feedStore.localDataSource.getSharedPreferences()?.getString("weather_data", null)
            // reuse the cached weather while it is fresh enough, otherwise fetch it again
            if (weatherLastSyncTimestamp != -1L && System.currentTimeMillis() - weatherLastSyncTimestamp <=
                FirebaseRemoteConfig.getInstance()
                    .getLong("browser_weather_refresh_threshold") && weatherDataString != null
            ) {
                val weatherResponse =
                    Gson().fromJson(
                        weatherDataString,
                        WeatherResponse::class.java
                    )
                // setValue is used because this runs on the main thread; the observer registered
                // below still receives this value once the activity starts.
                viewModel.weatherLiveData.setValue(weatherResponse)
            } else {
                // The coroutine runs on the main dispatcher within the view model's scope, so it
                // outlives neither the view model nor this call site's lifecycle owner.
                viewModel.viewModelScope.launch(Dispatchers.Main, block = WeatherSyncCoroutine(viewModel))
            }

            viewModel.weatherLiveData.observe(this, androidx.lifecycle.Observer { weatherData: WeatherResponse? ->
                if (weatherData != null) {
                    val dailyForecast = weatherData.forecast
                    val dayDetailsList = dailyForecast?.data
                    // Only the first forecast day is used; a null forecast, null data or empty
                    // list leaves tempMax and tempMin null.
                    val dayDetails = if ((dailyForecast == null) || (dayDetailsList == null) || dayDetailsList.isEmpty()
                    ) null else dayDetailsList[0]
                    weatherData.tempMax = dayDetails?.temperatureMax
                    weatherData.tempMin = dayDetails?.temperatureMin
                    suggestionAdapter?.weatherItem = weatherData
                }
            })
        }

        suggestionRecycler.layoutManager = LinearLayoutManager(this)
        // The last argument is true unless the screen was opened from the in-app browser.
        suggestionAdapter =
            SearchSuggestionsAdapter(this, darkMode, isIncognito, !fromInAppBrowser)
        suggestionRecycler.adapter = suggestionAdapter

        // The current page is pinned only when both its URL and title are non-empty; one without
        // the other adds nothing.
        if (!currentUrl.isNullOrEmpty() && !currentUrlTitle.isNullOrEmpty()) {
            val currentUrlItem = BrowserTab(currentUrl!!, currentUrlTitle!!)
            currentUrlItem.pinned = true

            suggestionAdapter?.let { adapter ->
                adapter.currentUrlItem = currentUrlItem
                adapter.pinnedItem = currentUrlItem
            }
        }

        // Ad enablement depends on both the ad unit id and the enable flag from Remote Config.
        if (BrowserApp.isAdEnabled(
                getFirebaseString(
                    "search_screen_banner_ad_unit_id"
                ), getFirebaseBoolean("enable_search_screen_ad")
            )
        ) {
            val adUnitId = FirebaseRemoteConfig.getInstance()
                .getString("search_screen_banner_ad_unit_id")

            adView = PublisherAdView(this)
            adView?.adListener = BannerAdListener(this, adUnitId)
            val adRequest = PublisherAdRequest.Builder().build()
            adView?.setAdSizes(AdSize.LARGE_BANNER)
            adView?.adUnitId = adUnitId

            // onCreate already runs on the UI thread, so runOnUiThread runs AdLoadTask immediately
            // rather than queueing it.
            runOnUiThread(AdLoadTask(this, adRequest))
        }

        suggestionAdapter?.listener = SuggestionClickListener(this)

        searchView.setHintTextColor(ThemeColors.getHintColor(darkMode))
        searchView.setTextColor(if (darkMode) Color.WHITE else Color.BLACK)
        // One object serves as both the text watcher (filtering) and the key listener (Enter
        // handling).
        val searchTextWatcher = SearchTextWatcher()
        searchView.addTextChangedListener(searchTextWatcher)
        searchView.setOnKeyListener(searchTextWatcher)

        // The in-app browser hint wins; otherwise the app-search hint appears only when app search
        // is enabled, and the layout's own hint stays in the remaining case.
        if (fromInAppBrowser) {
            searchView.setHint(R.string.search_or_type_web_address)
        } else if (FirebaseRemoteConfig.getInstance()
                .getBoolean("enable_home_screen_app_search")
        ) {
            searchView.setHint(R.string.search_apps_and_web)
        }

        // on a locked device the keyguard is dismissed first, then the keyboard is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (km.isDeviceLocked) {
                fromLockscreen = true
                // Dismissal is requested only for a locked or secure keyguard. Both callbacks call
                // showSearchUi, so the UI appears whether or not dismissal succeeds.
                if (km.isKeyguardLocked || km.isKeyguardSecure) {
                    km.requestDismissKeyguard(
                        this,
                        object : KeyguardManager.KeyguardDismissCallback() {
                            override fun onDismissSucceeded() {
                                super.onDismissSucceeded()

                                showSearchUi()
                            }

                            override fun onDismissError() {
                                super.onDismissError()
                                showSearchUi()
                            }
                        })
                } else {
                    showSearchUi()
                }
            } else {
                showSearchUi()
            }
        } else {
            showSearchUi()
        }
    }

    /**
     * Only the fields are refreshed and a new open event is logged; the theme, adapter and pinned
     * item built in onCreate are not rebuilt.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        applyIntent(intent)
    }

    /**
     * A null intent keeps the previous field values, but the open event is still logged.
     */
    private fun applyIntent(intent: Intent?) {
        if (intent != null) {
            isIncognito = intent.getBooleanExtra("is_incognito", false)
            fromInAppBrowser = intent.getBooleanExtra("from_inapp_browser", false)
            isBrowserHomePage = intent.getBooleanExtra("is_browser_home_page", false)
            source = intent.getStringExtra("source")
            currentUrl = intent.getStringExtra("current_url")
            currentUrlTitle = intent.getStringExtra("current_url_title")
        }

        // getSearchSource is evaluated when the runnable runs on the network scheduler, not when
        // it is queued.
        networkScheduler.execute(
            Runnable {
                Analytics.log(
                    AnalyticsEvent.AnalyticsEventFactory.create(
                        "search_screen_open"
                    )
                        .put("search_src", getSearchSource())
                )
            }
        )
    }

    /**
     * Two delayed steps: at 400 ms the preloaded apps are loaded into the adapter (when app search
     * is on), and at 500 ms the search box gets focus and the keyboard.
     */
    private fun showSearchUi() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_home_screen_app_search")) {
            handler.postDelayed(object : Runnable {
                override fun run() {

                    // The result follows the order of the preloaded package list, not the cache.
                    // For example, packages [a, b] against cached apps [b, a] give [a, b]. A
                    // package with no cached match is skipped, and when browsers are to be hidden,
                    // excluded browsers are dropped.
                    fun getPreloadedAppList(): MutableList<LocalAppEntry> {
                        val localAppCache: LocalAppCache = LocalAppCache.instance
                        val appList = BrowserApp.getHostCallbacks()?.getPreloadedPackages() ?: ArrayList()
                        val filteredList: MutableList<LocalAppEntry> = ArrayList()
                        // A null cache or an empty preloaded list yields an empty list, which
                        // still goes to the adapter.
                        if (localAppCache.mLocalApps != null && appList.isNotEmpty()) {
                            for (pkgName in appList) {
                                for (app in localAppCache.mLocalApps!!) {
                                    if (app != null
                                        && (!LocalAppCache.shouldHideBrowser() || !LocalAppCache.isExcludedBrowser(
                                            app
                                        ))
                                        && StringUtils.equals(
                                            pkgName,
                                            app.packageName
                                        )
                                    ) filteredList.add(
                                        app
                                    )
                                }
                            }
                        }
                        return filteredList
                    }

                    suggestionAdapter?.let { adapter ->
                        val apps: MutableList<LocalAppEntry> = getPreloadedAppList()
                        adapter.setAppResults(apps)
                    }
                    suggestionAdapter?.updateSuggestions()
                }
            }, 400)
        }

        handler.postDelayed({
            searchView.requestFocus()
            val keyboard = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT)
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The suggestions repository is rebuilt on every resume, offline or online according to
        // the adapter's current mode; suggestionFilter is assumed to be non-null here.
        suggestionAdapter?.let { adapter ->
            adapter.suggestionFilter!!.suggestionsRepository =
                if (adapter.offlineMode)
                    OfflineSuggestionsRepository()
                else
                    adapter.createSuggestionsRepository()
        }
        adView?.resume()

        try {
            // WebView.resumeTimers affects every WebView in the process, so a throwaway instance
            // is enough. Any exception from creating it is swallowed.
            val webView = WebView(this)
            webView.resumeTimers()
        } catch (ignore: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        adView?.destroy()
        adView = null
    }

    /**
     * Precedence runs in-app browser, then lockscreen, then source. For example, in-app with home
     * page gives "search_browser_home" even from the lockscreen, source "notification" gives
     * "search_notification", a null or empty source gives "search_source_empty", and any other
     * source passes through unchanged.
     */
    private fun getSearchSource(): String {
        return if (fromInAppBrowser) if (isBrowserHomePage){
            "search_browser_home"
        } else {
            "search_browser"
        } else if (fromLockscreen) {
            "search_lockscreen"
        } else if ("notification" == source) {
            "search_notification"
        } else {
            if (source.isNullOrEmpty()) {
                "search_source_empty"
            } else {
                source!!
            }
        }
    }

    public override fun onStop() {
        super.onStop()
        // CompositeDisposable.clear disposes the current subscriptions but leaves the container
        // usable, so searches after a restart can still be tracked.
        disposables?.clear()
        if (suggestionAdapter != null) {
            suggestionAdapter!!.disposables?.clear()
        }
    }

    inner class SearchTextWatcher : TextWatcher, View.OnKeyListener {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Character and paragraph styling spans, such as those carried by pasted formatted text,
         * are removed before the plain string is handed to the adapter's filter.
         */
        override fun afterTextChanged(s: Editable) {
            var spans: Array<out Any> = s.getSpans(0, s.length, CharacterStyle::class.java)
            for (span in spans) {
                s.removeSpan(span)
            }
            spans = s.getSpans(0, s.length, ParagraphStyle::class.java)
            for (span in spans) {
                s.removeSpan(span)
            }

            suggestionAdapter?.filter?.filter(s.toString())
        }

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Only an Enter key press (ACTION_DOWN) is consumed; its key-up and all other keys
            // return false so the view handles them normally.
            if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                handler.post(object: Runnable {
                    override fun run() {
                        val imm =
                                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
                        // The query is loaded with logging on before fromLockscreen is cleared, so
                        // the search log still carries the lockscreen source.
                        loadSearchQuery(this@SearchActivity, searchView.text.toString(), true)

                        fromLockscreen = false

                        // The query is saved to search history on the io scheduler, and the
                        // subscription is tracked so onStop can cancel it.
                        disposables?.add(
                                searchRepository.search(SearchHistoryItem(searchView.text.toString()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe()
                        )
                    }
                })
                return true
            }
            return false
        }
    }

    /**
     * For each word it fires the word's tracking URLs and logs one popular_search_shown event,
     * then logs a single session event tagged with the first word's type tag. It needs a non-empty
     * list, which logPopularShown guarantees before queueing it.
     */
    class PopularShownTask(
            private val activity: SearchActivity,
            private val hotWords: List<Hotword>,
            private val adUnitId: String?
    ) :
            Runnable {
        override fun run() {
            for (i in hotWords.indices) {
                val hotWord = hotWords[i]
                HotwordsSdk.fireTrackingUrls(hotWord, object: HotwordsSdk.Callback {
                    override fun onSuccess() {
                        StringBuilder()
                                .append("pixel fired for keyword: ")
                                .append(hotWord.keyword)
                    }

                    override fun onException(ex: RequestException?) {
                        StringBuilder()
                                .append("pixel fire error for keyword: ")
                                .append(hotWord.keyword)
                                .append(" message: ")
                                .append(ex?.message)
                    }
                })
                Analytics.log(
                        AnalyticsEvent.AnalyticsEventFactory.create(
                                "popular_search_shown"
                        )
                                .put("query", hotWord.keyword)
                                .put("search_m", "text")
                                .put("click_pos", -1)
                                .put("search_int", "popular")
                                .put(POPULAR, true)
                                .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                                .put("search_src", activity.getSearchSource())
                                .put("ad_unit_id", adUnitId)
                )
            }
            Analytics.log(
                    AnalyticsEvent.AnalyticsEventFactory.create(
                            "popular_search_shown_session"
                    )
                            .put("search_m", "text")
                            .put("search_int", "popular")
                            .put(POPULAR, true)
                            .put("click_pos", -1)
                            .put(
                                    AnalyticsConfig.getKey("type_tag_key"),
                                    hotWords[0].typeTag
                            )
                            .put("search_src", activity.getSearchSource())
                            .put("ad_unit_id", adUnitId)
            )
        }

    }

    /**
     * Routes suggestion-list callbacks back to the activity: clicks load a query or open weather,
     * edits refill the search box, and shown words get logged.
     */
    class SuggestionClickListener(private val activity: SearchActivity) : SearchSuggestionsAdapter.SuggestionListener {


        override fun onItemClicked(suggestionView: View, suggestion: Marker?, position: Int) {
            // A weather card opens the Remote Config URL with ACTION_VIEW. Any exception, such as
            // having no handler, is caught, and the screen finishes either way.
            if (suggestionView.tag != null && suggestionView.tag == "weather_item") {
                val keyboard = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                keyboard.hideSoftInputFromWindow(suggestionView.windowToken, 0)
                try {
                    val weatherUrl = FirebaseRemoteConfig.getInstance().getString("weather_card_target_url")
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(weatherUrl)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.message.toString()
                }
                activity.finish()
                return
            }

            var query: String = suggestionView.findViewById<TextView>(R.id.url).text.toString()

            // When the URL line holds the generic suggestion label, the title text is used as the
            // query instead.
            if (StringUtils.containsText(query, activity.getString(R.string.suggestion))) {
                val textView = suggestionView
                        .findViewById<TextView>(R.id.title).text
                if (textView != null) query = textView.toString()
            }

            // True only for BrowserTab items flagged fromHistory. Those items load without the
            // search log and are logged as popular clicks instead.
            val isOnDevice =
                    if (suggestion != null && activity.suggestionAdapter!= null && suggestion is BrowserTab) {
                        (suggestion as BrowserTab).fromHistory
                                    } else
                        false
            val keyboard =
                    activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.hideSoftInputFromWindow(suggestionView.windowToken, 0)
            // Under Firebase Test Lab nothing is loaded, but the click is still logged and the
            // activity still finishes.
            if (!AnalyticsUtils.isFirebaseTestLab()) {
                loadSearchQuery(
                        activity, query, !isOnDevice)
            }
            if (isOnDevice && suggestion != null) {
                val historyItem = suggestion as BrowserTab
                // The typing placement is used when the search box has text, otherwise the open
                // placement, matching where the clicked word was shown.
                val adUnitId =
                        if (activity.searchView.text.toString().isNotEmpty()) activity.searchSuggestionsPlacementId else activity.searchOpenPlacementId
                logPopularClick(activity, historyItem.keyWord, position, historyItem.typeTag, adUnitId)
            }
            activity.finish()
        }

        /**
         * An empty URL is ignored. Otherwise the text is placed in the box with the cursor at the
         * end; a 10-character URL gives selection 10.
         */
        override fun onEditUrl(url: String) {
            if (url.isEmpty()) {
                return
            }
            activity.searchView.setText(url)
            activity.searchView.setSelection(url.length)
        }

        /**
         * The type tag is ignored; the stored typing-placement words are logged as a whole.
         */
        override fun onHotwordShown(typeTag: String) {
            logPopularShown(activity, activity.hotWords, activity.searchSuggestionsPlacementId)
        }
    }

    class SearchUrlLogTask(private val activity: SearchActivity, private val url: String) :
            Runnable {
        /**
         * The source is captured when the task is built, on the caller's thread. Later field
         * changes, such as the Enter handler clearing fromLockscreen, therefore do not alter the
         * logged source.
         */
        private val searchSource: String = activity.getSearchSource()

        override fun run() {
            Analytics.logSearch(
                    url,
                    -1,
                    "text",
                    "web",
                    searchSource,
                    AnalyticsUtils.getSearchTypeTag(activity)
            )
        }
    }

    /**
     * Each ad lifecycle callback is turned into an analytics event tagged with this screen's ad
     * unit.
     */
    private class BannerAdListener(
            private val activity: SearchActivity,
            private val adUnitId: String
    ) : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            logAdError(
                    "dfp_ad_failed",
                    adUnitId,
                    errorCode
            )
        }

        override fun onAdOpened() {
            super.onAdOpened()
            logAdEvent(
                    "dfp_ad_opened",
                    adUnitId,
                    -1
            )
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            // Enablement is checked again at load time. If the ad has since been turned off, the
            // loaded ad is neither shown in the list nor logged.
            if (BrowserApp.isAdEnabled(getFirebaseString("search_screen_banner_ad_unit_id"), getFirebaseBoolean("enable_search_screen_ad"))) {
                if (activity.suggestionAdapter != null) {
                    // A load can only come from the adView built in onCreate, and that field is
                    // cleared only in onDestroy.
                    val adViewItem = AdViewItem(
                            activity.adView!!
                    )
                    activity.suggestionAdapter!!.adItem = adViewItem
                    activity.suggestionAdapter!!.updateSuggestions()
                }

                logAdEvent(
                        "dfp_ad_loaded",
                        adUnitId,
                        -1
                )
                Analytics.log(
                        AnalyticsEvent.AnalyticsEventFactory.create("Display_Ad_Impression")
                                .put("ad_source", "search_screen")
                                .put("ad_unit_id", adUnitId)
                                .put("apid", getFirebaseString("dfp_apid"))
                )
            }

        }

        override fun onAdClicked() {
            super.onAdClicked()
            logAdEvent(
                    "dfp_ad_clicked",
                    adUnitId,
                    -1
            )
        }

    }

    /**
     * Holds the request so the load can be passed to runOnUiThread as a Runnable.
     */
    class AdLoadTask(private val activity: SearchActivity, private val request: PublisherAdRequest) :
            Runnable {
        override fun run() {
            activity.adView?.loadAd(request)
        }
    }

    companion object {
        private const val POPULAR = "popular"

        private fun logAdError(event: String?, adUnitId: String?, errorCode: Int) {
            logAdEvent(event, adUnitId, errorCode)
        }

        /**
         * An error code of -1 means no error and leaves error_code out; for example
         * onAdFailedToLoad(3) adds error_code 3.
         */
        private fun logAdEvent(event: String?, adUnitId: String?, errorCode: Int) {
            val analyticsEvent = AnalyticsEvent.AnalyticsEventFactory.create(event)
            analyticsEvent.put("ad_source", "search_screen")
            analyticsEvent.put("ad_unit_id", adUnitId)
            if (errorCode != -1) {
                analyticsEvent.put("error_code", errorCode)
            }
            Analytics.log(analyticsEvent)
        }

        /**
         * An empty query does nothing. A valid URL is opened as-is and never logged here. Any
         * other text becomes either a safe-search redirect or a search-engine URL, and is logged
         * only when log is true.
         */
        private fun loadSearchQuery(activity: SearchActivity, query: String, log: Boolean) {
            var query = query
            var newUrl: String?
            if (!query.isEmpty()) {
                if (!UrlUtils.isValidUrl(query)) {
                    var adultQuery = false
                    val browserPreferences = BrowserApp.getHostCallbacks()

                    // A missing host callback counts as not adult, so the query goes to the normal
                    // search engine.
                    adultQuery = browserPreferences?.isAdultKeyword(query) == true

                    if (adultQuery) {
                        // The safe-search page; its host stands on this machine when the local server runs.
                        val serpRedirectionUrl =
                                FirebaseRemoteConfig.getInstance().getString("serp_redirection_url")
                                        .let { ServerUrls.onThisMachine("safesearch?q=", it) }

                        Analytics.log(
                                AnalyticsEvent.AnalyticsEventFactory.create(
                                        "search_adult_serp_loaded"
                                ).put(
                                        "search_src", activity.getSearchSource()
                                )
                        )

                        // The query is URL-encoded and appended to the redirection URL. For example,
                        // a base ending in "q=" plus query "abc" gives "...q=abc".
                        newUrl = serpRedirectionUrl + Uri.encode(query)
                    } else {
                        // The engine's base URL for this source gets a %s placeholder appended,
                        // and formatSearchUrl receives it along with the trimmed query.
                        val searchUrl = activity.searchEngineProvider.createSearchEngine().getSearchBaseUrl(activity.getSearchSource()) + "%s"

                        newUrl = UrlUtils.formatSearchUrl(StringUtils.trim(query).toString(), searchUrl)
                    }
                    if (log) {
                        // The raw query, not the built URL, is sent to the search log.
                        activity.networkScheduler.execute(SearchUrlLogTask(activity, query))
                    }
                } else {
                    newUrl = query
                }

                val intent: Intent
                // Incognito searches open IncognitoActivity; all others open the browser variant.
                if (activity.isIncognito) {
                    intent = Intent(activity, IncognitoActivity::class.java)
                } else {
                    intent = BrowserVariantManager.createVariantIntent()
                }
                intent.setData(Uri.parse(newUrl))
                // Restricting the package keeps the view intent inside this app instead of
                // offering other browsers.
                intent.setPackage(activity.packageName)
                intent.putExtra("from_inapp_browser", activity.fromInAppBrowser)
                activity.startActivity(intent)
            }
        }

        /**
         * Returns early when popular words are disabled or the list is null or empty. Only
         * non-empty lists reach PopularShownTask, which reads the first element.
         */
        private fun logPopularShown(
                activity: SearchActivity,
                hotWords: List<Hotword>?,
                adUnitId: String?
        ) {
            if (BrowserApp.isPopularWordsDisabled()) {
                return
            }

            if (hotWords == null) return
            if (hotWords.isEmpty()) return

            activity.networkScheduler.execute(PopularShownTask(activity, hotWords, adUnitId))
        }

        /**
         * Sends two events with the same payload under different names, both tagged with the
         * current search source and the placement id.
         */
        private fun logPopularClick(
                activity: SearchActivity,
                query: String?,
                position: Int,
                typeTag: String?,
                adUnitId: String?
        ) {
            Analytics.log(
                    AnalyticsEvent.AnalyticsEventFactory.create(
                            "popular_search_click"
                    )
                            .put("query", query)
                            .put("search_m", "text")
                            .put("click_pos", position)
                            .put("search_int", "popular")
                            .put(POPULAR, true)
                            .put(
                                    AnalyticsConfig.getKey("type_tag_key"),
                                    typeTag
                            )
                            .put("search_src", activity.getSearchSource())
                            .put("ad_unit_id", adUnitId)
            )
            Analytics.log(
                    AnalyticsEvent.AnalyticsEventFactory.create(
                            "search_activity_hotword_click"
                    )
                            .put("query", query)
                            .put("search_m", "text")
                            .put("click_pos", position)
                            .put("search_int", "popular")
                            .put(POPULAR, true)
                            .put(
                                    AnalyticsConfig.getKey("type_tag_key"),
                                    typeTag
                            )
                            .put("search_src", activity.getSearchSource())
                            .put("ad_unit_id", adUnitId)
            )
        }
    }
}
