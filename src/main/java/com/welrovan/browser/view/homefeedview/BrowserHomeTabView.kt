/*
 * Shows the browser home tab as a news feed list with a shimmer placeholder, a sticky row of hot
 * words, and a web view inside a swipe-to-refresh layout that replaces the list when a URL is
 * opened. The constructor wires everything: it injects the scheduler, inflates the layout, gets
 * the activity-scoped HomeFeedViewModel and subscribes to its news feed and hot words LiveData,
 * with the view itself as lifecycle owner. The view drives its own LifecycleRegistry, moving to
 * STARTED at the end of the constructor so emissions arrive, and to DESTROYED on detach. Hot word
 * selections from the feed adapter and from the sticky row both go through openUrl into the web
 * view. setWebViewVisibility switches between feed and page and reports state back to the
 * BrowserViewListener, while impressions and clicks are logged through Analytics.
 */
package com.welrovan.browser.view.homefeedview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import velbelio.Analytics
import velbelio.AnalyticsConfig
import velbelio.AnalyticsEvent
import velbelio.AnalyticsUtils
import velbelio.BrowserViewListener
import velbelio.FeedItem
import velbelio.HomeFeedAdapter
import velbelio.HomeFeedViewModel
import velbelio.HotWordAdapter
import velbelio.HotWordViewHolder
import velbelio.HotwordsSdk
import velbelio.IoScheduler
import velbelio.NewsFeedItem
import velbelio.NewsItem
import velbelio.OnHotWordClickListener
import velbelio.RequestException
import velbelio.Result3
import velbelio.observeOnce

import com.android.hotwords.sdk.Hotword
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.R
import com.welrovan.browser.browser.activity.BrowserActivity

import javax.inject.Inject
import javax.inject.Named

/**
 * ui for the home news feed tab.
 */
class BrowserHomeTabView : LinearLayout, OnHotWordClickListener, LifecycleOwner {

    /**
     * Filled by the inject call at the start of the constructor; in this class it is used only to
     * run the impression reporting in reportPopularSearchShown.
     */
    @Inject
    @field:Named("network")
    internal lateinit var networkScheduler: IoScheduler
    private lateinit var homeFeedAdapter: HomeFeedAdapter
    private lateinit var homeFeedViewModel: HomeFeedViewModel
    /**
     * Set only when the context implements BrowserViewListener; otherwise it stays null and every
     * call through it is skipped, so isLoading falls back to false and the adapter's index to 0.
     */
    var uiController: BrowserViewListener? = null
    private lateinit var contentView: View
    /**
     * Read from the same remote config key passed to getHotWords, but assigned only at the very
     * end of the constructor, so it must not be read synchronously before then.
     */
    private lateinit var browserHomePlacementId: String

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The steps run in order: inject, inflate, set up the lifecycle and ViewModel, build the
     * adapters and views, register observers, and only then move to STARTED so LiveData delivers
     * values to fully wired views.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        BrowserApp.getAppComponent().inject(this)
        contentView = View.inflate(context, R.layout.browser_home_tab_view, null)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        // The context must be a BrowserActivity or this cast throws; the ViewModel is scoped to
        // that activity, so it is shared with anything else in the activity that asks for
        // HomeFeedViewModel.
        homeFeedViewModel = ViewModelProvider(context as BrowserActivity)[HomeFeedViewModel::class.java]
        if (context is BrowserViewListener) {
            uiController = context as BrowserViewListener
        }
        addView(contentView)

        // isLoading and getCurrentIndex are read once here, so the adapter keeps the values they
        // had at construction time.
        homeFeedAdapter = HomeFeedAdapter(context, uiController?.isLoading() ?: false, false, uiController?.getCurrentIndex() ?:0).apply {
            setCallback(object : HomeFeedAdapter.HomeFeedCallback {
                override fun onHotWordSelected(query: String) {
                    openUrl(query)
                }

                override fun onSearchClicked() {
                    // The search callback reloads through the controller rather than opening a
                    // URL.
                    uiController?.reload()
                }

                override fun onVoiceSearchClicked() {
                    uiController?.refreshPage()
                }
            })
        }

        contentWebView = contentView.findViewById(R.id.content_web_view)
        // The web view reports back here: restoring saved state switches to the page view, URL
        // loads are forwarded to the controller, and page readiness ends the pull-to-refresh
        // spinner started in the swipe listener below.
        contentWebView.setCallback(object : BaseWebView.WebViewCallback {

            override fun onRestoreState(bundle: Bundle) {
                setWebViewVisibility(true)
            }

            override fun onUrlLoad(url: String?) {
                uiController?.notifyLoaded(url, false)
            }

            override fun onPageReady() {
                stopRefreshing()
            }
        })
        val layoutManager = LinearLayoutManager(context)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_browser_home_feed).apply {
            adapter = homeFeedAdapter
            this.layoutManager = layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Each scroll callback hands the list to the controller again, not just the
                    // first one.
                    uiController?.attachRecyclerView(recyclerView)
                }
            })
        }

        // Observe HomeFeed EndPoint Call
        homeFeedViewModel.getNewsFeed().observe(this@BrowserHomeTabView, Observer<Result3<List<NewsItem>>> {
            // LOADING hides the list, shows the shimmer and clears the items; SUCCESS shows the
            // list with the new data; any other status shows the list without touching its items,
            // so the previous content stays.
            when (it.status) {
                Result3.Status2.LOADING -> {
                    findViewById<RecyclerView>(R.id.rv_browser_home_feed).visibility = View.GONE
                    setShimmerVisible(true)
                    homeFeedAdapter.setHomeFeedItems(ArrayList())
                }

                Result3.Status2.SUCCESS -> {
                    findViewById<RecyclerView>(R.id.rv_browser_home_feed).visibility = View.VISIBLE
                    setShimmerVisible(false)
                    val items = ArrayList<FeedItem>()
                    // Each NewsItem is wrapped in a NewsFeedItem keyed by its newsId; null data
                    // yields an empty list, which still replaces the current items.
                    it.data?.forEach { newsItem ->
                        items += NewsFeedItem(newsItem.newsId)
                            .apply { bindNewsItem(newsItem) }
                    }
                    homeFeedAdapter.setHomeFeedItems(items)
                }

                else -> {
                    findViewById<RecyclerView>(R.id.rv_browser_home_feed).visibility = View.VISIBLE
                    setShimmerVisible(false)
                }
            }
        })

        val layoutStickyHotWords = contentView.findViewById<RelativeLayout>(R.id.llHotWords)
        rvStickyHotWords = contentView.findViewById(R.id.rvHotWords)
        stickyFlexBoxLayoutManager = FlexboxLayoutManager(context)
        rvStickyHotWords.layoutManager = stickyFlexBoxLayoutManager
        // First access of the lazy hotWordsAdapter happens here, after uiController is set, so its
        // isLoading argument reflects the controller.
        rvStickyHotWords.adapter = hotWordsAdapter


        val tvHeader = contentView.findViewById<TextView>(R.id.tvHeader)
        // The header colour follows isLoading: white when true, black_31 when false; with no
        // controller the run block is skipped and the layout's colour stays.
        uiController?.run {
            if (isLoading()) {
                tvHeader.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                ) //Set Hotword Header White..
            } else {
                tvHeader.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_31
                    )
                ) //Set Hotword Header Black..
            }
        }
        // Observe HotWords EndPoint Call
        homeFeedViewModel.getHotWords(10, placementID = FirebaseRemoteConfig.getInstance().getString("browser_popular_word_placement_id")).observeOnce(this@BrowserHomeTabView, Observer { feedItem ->
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_browser_sticky_hotwords") && !BrowserApp.isHotWordsDisabled() && uiController?.getCurrentIndex() == 0) {
                // Sorting by keyword length puts short words first, e.g. "news", "ai", "weather"
                // become "ai", "news", "weather"; the feed item must be a PopularWord or the cast
                // throws.
                hotWordsAdapter.setHotWords((feedItem as PopularWord).hotWords.sortedBy { it.keyword.length })
                hotWordsAdapter.setOnHotWordClickListener(this)
                layoutStickyHotWords.visibility = View.VISIBLE
                // Called after the row is made visible so the recycler can lay out its children
                // before visibility is adjusted.
                refreshStickyHotWords()

                //Report Popular Search for a Sticky HotWord
                reportPopularSearchShown(feedItem)
            } else {
                // The sticky row shows only when the remote flag is on, hot words are not disabled
                // and the current index is exactly 0; a null controller compares as null, not 0,
                // so it falls here and the words go into the feed instead.
                layoutStickyHotWords.visibility = View.GONE
                homeFeedAdapter.setPopularWord(feedItem)
            }
        })

        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout)
        // The spinner started by the pull is cleared by stopRefreshing when the web view reports
        // onPageReady.
        swipeRefreshLayout.setOnRefreshListener {
            contentWebView.reload()
        }
        // Observers registered above start receiving values from this point, since LiveData
        // delivers only to owners at STARTED or later.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        browserHomePlacementId = FirebaseRemoteConfig.getInstance().getString("browser_popular_word_placement_id")
    }

    /**
     * Logs one impression per visible sticky hot word plus a session event, after the row has been
     * laid out.
     */
    private fun reportPopularSearchShown(feedItem: FeedItem) {
        // Posting waits for the pending layout so findLastVisibleItemPosition reflects what is on
        // screen, and it also delays the read of browserHomePlacementId until the constructor has
        // finished.
        rvStickyHotWords.post {
            val lastVisiblePosition = stickyFlexBoxLayoutManager.findLastVisibleItemPosition()
            networkScheduler.execute {
                var typeTag = ""
                // The same length sort as in setHotWords keeps index i here matching adapter
                // position i, so the visible range maps onto the right words.
                val hotWords = (feedItem as PopularWord).hotWords.sortedBy { it.keyword.length }
                if (hotWords.isEmpty()) {
                    return@execute
                }
                // Fires tracking URLs and a per-keyword event for the hot words up to and including the last visible position on the
                // network scheduler; the session event after the loop carries the last word's type
                // tag.
                for (index in 0..lastVisiblePosition) {
                    // With nothing visible the last position is -1, the range 0..-1 is empty, and
                    // the session event is sent with typeTag still at its initial value.
                    val hotWord = hotWords[index]
                    typeTag = hotWord.typeTag
                    HotwordsSdk.fireTrackingUrls(hotWord, object : HotwordsSdk.Callback {
                        override fun onSuccess() {
                            "pixel fired for keyword: ${hotWord.keyword}"
                        }

                        override fun onException(exception: RequestException?) {
                            "pixel fire error for keyword: ${hotWord.keyword} message: ${exception?.message}"
                        }
                    })

                    Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("popular_search_shown")
                            .put("query", hotWord.keyword).put("search_m", "text").put("click_pos", -1)
                            .put("search_int", "popular").put("popular", true)
                            .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                            .put("search_src", "search_browser_home").put("tray_mode", false).put("is_sticky", true)
                            .put("ad_unit_id", browserHomePlacementId))
                }
                // Sent once per report, after all per-word events, without a query field.
                Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("popular_search_shown_session")
                        .put("search_m", "text").put("click_pos", -1)
                        .put("search_int", "popular").put("popular", true).put(AnalyticsConfig.getKey("type_tag_key"), typeTag)
                        .put("search_src", "search_browser_home").put("tray_mode", false).put("is_sticky", true)
                        .put("ad_unit_id", browserHomePlacementId))
            }
        }
    }

    /**
     * Declared below the constructor, but being lazy it is not built until first accessed inside
     * it, when uiController already holds its final value.
     */
    private val hotWordsAdapter: HotWordAdapter by lazy { HotWordAdapter(uiController?.isLoading() ?: false, false) }
    private lateinit var rvStickyHotWords: RecyclerView
    private lateinit var stickyFlexBoxLayoutManager: FlexboxLayoutManager

    /**
     * The view is its own LifecycleOwner; property initializers run before the secondary
     * constructor body, so this registry exists when the constructor sets its state.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Leaves the lifecycle at STARTED, so observers stay active.
     */
    fun onPause() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Turning the web view on hides the list and disables adapter ads; turning it off restores the
     * list, re-enables ads, stops refreshing, reports an empty loaded URL with progress 100 and
     * calls goBack. Desktop mode is true unless the current index is 1, e.g. index 0 gives true,
     * index 1 gives false, and a null controller also gives true.
     */
    fun setWebViewVisibility(isEnabled: Boolean) {
        val mIsDesktopEnable = uiController?.getCurrentIndex() != 1
        if (isEnabled) {
            homeFeedAdapter.setAdsEnabled(false)
            recyclerView.visibility = View.GONE
            swipeRefreshLayout.visibility = View.VISIBLE
            contentWebView.visibility = View.VISIBLE
            uiController?.setDesktopMode(mIsDesktopEnable)
        } else {
            homeFeedAdapter.setAdsEnabled(true)
            recyclerView.visibility = View.VISIBLE
            stopRefreshing()
            swipeRefreshLayout.visibility = View.GONE
            contentWebView.visibility = View.GONE
            uiController?.setDesktopMode(mIsDesktopEnable)
            uiController?.notifyLoaded("", false)
            uiController?.updateProgress(100)
            uiController?.goBack()
        }
    }

    /**
     * Showing the suggestions drop-down hides the whole content view, because
     * setContentViewVisible treats true as hide.
     */
    fun setSuggestionsDropDownVisibility(isEnabled: Boolean) {
        setContentViewVisible(isEnabled)
    }

    /**
     * Inverted flag: true sets the content view GONE, false sets it VISIBLE.
     */
    private fun setContentViewVisible(isVisible: Boolean) {
        if (isVisible) {
            contentView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
        }
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var contentWebView: BaseWebView
    companion object {}
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A touch that reaches this view brings the content back, undoing a hide from
        // setSuggestionsDropDownVisibility; touches consumed by child views do not get here.
        setContentViewVisible(false)
        return super.onTouchEvent(ev)
    }

    /**
     * Moving to DESTROYED makes LiveData drop every observer registered with this view as owner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view leaves its window only with its activity: the feed observers go with it.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    fun stopRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    /*
     * Hot words placed after the sticky rows of the FlexboxLayoutManager are made INVISIBLE, the others VISIBLE;
     * layout is suppressed afterwards so the visibility stays as set.
     */
    private fun refreshStickyHotWords() {
        // Layout must be re-enabled first or the recycler would not lay out the new hot words
        // before visibility is applied.
        rvStickyHotWords.suppressLayout(false)
        // Posting lets the unsuppressed layout pass finish first, so children and the last visible position
        // are current when visibility is set.
        rvStickyHotWords.post {
            rvStickyHotWords.forEach { view ->
                with(rvStickyHotWords.getChildViewHolder(view) as HotWordViewHolder) {
                    // A word at layout position equal to the last visible position stays visible; only positions above
                    // it are hidden.
                    if (layoutPosition > stickyFlexBoxLayoutManager.findLastVisibleItemPosition()) {
                        itemView.visibility = View.INVISIBLE
                    } else {
                        itemView.visibility = View.VISIBLE
                    }
                }
            }
            // Suppressing layout again keeps later layout passes from rebinding or moving children
            // and undoing the visibility just set.
            rvStickyHotWords.suppressLayout(true)
        }
    }


    /**
     * Opens the word's redirect URL, then logs a click event and a homepage hot word click event
     * that carry the same fields, with click_pos set to the tapped position.
     */
    override fun onHotWordClick(hotWord: Hotword, position: Int, totalItemCount: Int) {
        openUrl(hotWord.redirectUrl)

        //Report Popular Search for a Sticky HotWord
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("popular_search_click")
                .put("query", hotWord.keyword).put("search_m", "text").put("click_pos", position)
                .put("search_int", "popular").put("popular", true)
                .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                .put("search_src", "search_browser_home").put("tray_mode", false).put("is_sticky", true)
                .put("ad_unit_id", browserHomePlacementId))
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("browser_homepage_hotword_click")
                .put("query", hotWord.keyword).put("search_m", "text").put("click_pos", position)
                .put("search_int", "popular").put("popular", true)
                .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                .put("search_src", "search_browser_home").put("tray_mode", false).put("is_sticky", true)
                .put("ad_unit_id", browserHomePlacementId))
    }

    private fun openUrl(url: String): Unit {
        // Under Firebase Test Lab nothing is opened: the web view stays hidden and no URL is
        // loaded.
        if (AnalyticsUtils.isFirebaseTestLab()) return
        setWebViewVisibility(true)
        contentWebView.loadUrl(url)
    }

    /**
     * The shimmer is started only if it is not already running, and hidden only if it was running;
     * if it was never started, a hide request leaves its visibility unchanged.
     */
    private fun setShimmerVisible(visible: Boolean) {
        if (visible) {
            findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).visibility = View.VISIBLE
            if (!findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).isShimmerStarted) {
                findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()
            }
        } else {
            // Stopping also sets the shimmer GONE; starting it again makes it visible.
            if (findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).isShimmerStarted) {
                findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).visibility = View.GONE
            }
        }
    }

}
