/*
 * Assembles and displays a browser home feed in a RecyclerView: an optional search header, a
 * popular-words strip, a top banner ad, news rows and ad rows placed among them, each bound by an
 * inner view holder that reads `feedItems` at its adapter position. `setHomeFeedItems` and
 * `setPopularWord` each rebuild `feedItems` from scratch and notify, while a top ad that finishes
 * loading later inserts itself directly. Construction prepares an interstitial ad, and a
 * shared-preferences counter shows it on every fourth news click. When the interstitial is shown,
 * the clicked URL waits in `pendingUrl` and is opened once the ad closes. Every click path ends in
 * `openUrl`, which passes the URL to the host's `HomeFeedCallback` and does nothing until
 * `setCallback` has been called.
 */
package velbelio

import velbelio.AnalyticsEvent.AnalyticsEventFactory

import androidx.core.content.ContextCompat

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.hotwords.sdk.Hotword
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.R
import com.welrovan.browser.utils.ui.CustomFontTextView
import com.welrovan.browser.view.SearchView
import com.welrovan.browser.view.homefeedview.PopularWord

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Named

/**
 * `tray` and `placement` pick remote-config keys, analytics sources and where the header and top
 * ad go; `incognito` picks the news row layout and the header's dark or light styling.
 */
class HomeFeedAdapter(
    private val context: Context,
    private val incognito: Boolean = false,
    private val tray: Boolean = false,
    private val placement: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnHotWordClickListener {

    /**
     * Runs the hot-word impression tracking and analytics off the main thread; it is filled by the
     * injection call in the next init block.
     */
    @Inject @field:Named("network") lateinit var networkScheduler: IoScheduler

    init {
        // Runs before the property initializers below, so nothing that depends on later fields may
        // happen here.
        BrowserApp.getAppComponent().inject(this)
    }

    /**
     * View type ids returned by `getItemViewType` and switched on in `onCreateViewHolder`; each id
     * maps to exactly one holder class.
     */
    companion object {
        private const val NEWS_ITEM_TYPE = 1
        private const val HOTWORDS_TYPE = 2
        private const val RECENT_WEB_PAGES = 3
        private const val DFP_AD_ITEM_TYPE = 4
        private const val NEWS_ITEM_TYPE_LARGE = 5
        private const val TYPE_AD_TOP = 6
        private const val TYPE_HEADER_SEARCH_BROWSER = 7
    }

    /**
     * Implemented by the host screen; the search header uses the first two methods and every
     * URL-opening path uses `onHotWordSelected`.
     */
    interface HomeFeedCallback {
        fun onSearchClicked()
        fun onVoiceSearchClicked()
        fun onHotWordSelected(url: String)
    }
    private lateinit var callback: HomeFeedCallback

    fun setCallback(cb: HomeFeedCallback) {
        this.callback = cb
    }

    /**
     * Reads the lateinit field, so it throws if `setCallback` was never called; the search
     * header's click listeners rely on it.
     */
    fun getCallback(): HomeFeedCallback = callback

    /**
     * Layout ids chosen in the second init block from `incognito`; the large layout is the same in
     * both modes.
     */
    private var newsLayoutRes = 0
    private var newsLargeLayoutRes = 0
    /**
     * Kept across rebuilds so a loaded banner can be put back into each new list; cleared in
     * `rebuildFeed` when remote config turns the top ad off.
     */
    private var topAdItem: AdViewItem2? = null
    private var homeFeedItems: ArrayList<FeedItem>? = null
    private var popularWord: FeedItem? = null
    /**
     * The list the RecyclerView actually shows; it is rebuilt in place and mutated by
     * `onAdLoaded`, so positions shift whenever an item is inserted.
     */
    private var feedItems: ArrayList<FeedItem> = ArrayList()

    /**
     * Parses `updateTime` as year-month-day, hour in the 1–24 range, minutes, seconds and
     * milliseconds; values that do not match give a blank timestamp.
     */
    private val dateFormat = SimpleDateFormat("y-M-d k:m:s.S", Locale.ENGLISH)

    fun setHomeFeedItems(items: ArrayList<FeedItem>) {
        homeFeedItems = items
        rebuildFeed()
    }

    fun setPopularWord(popularWord: FeedItem) {
        this.popularWord = popularWord
        rebuildFeed()
    }

    /**
     * Rebuild order decides positions: header, popular word, top ad, news, then ad rows inserted
     * among the news. For example, with placement 1, not tray, a popular word, a top ad and ten
     * news items: header at 0, popular word at 1, top ad at 2, news from 3 to 12.
     */
    private fun rebuildFeed() {
        hotWordPosition = -1
        feedItems.clear()

        // The search header is only used on the in-browser home page with placement 1, never in
        // tray mode.
        if (!tray && placement == 1) {
            feedItems.add(0, PlaceholderFeedItem())
        }

        if (!BrowserApp.isPopularWordsDisabled()) {
            popularWord?.let { feedItems.add(it) }
        }

        // The ad view is reused rather than reloaded, but it is only re-added while remote config
        // still enables it.
        topAdItem?.let {
            if (isTopAdEnabled()) {
                feedItems.add(computeStickyPosition(), it)
            } else {
                topAdItem = null
            }
        }

        // Captured before news is added so the ad loop counts from the first news row and never
        // places ads between the header, words and top ad.
        val newsItemStartPosition = feedItems.size

        homeFeedItems?.let { feedItems.addAll(it) }

        // Insert an ad every 4 positions after the news start, alternating between two ad units
        if (isHomeAdConfigured()) {
            var flipFlop = false
            // The range is fixed when the loop starts, and each insertion shifts later rows by
            // one. With news from 3 to 12 (size 13), ads go in at 7 and 11. The first ad therefore
            // follows four news rows and the next follows three. The first ad uses unit _1, the
            // second unit _2, and so on alternating.
            for (position in newsItemStartPosition + 4 until feedItems.size step 4) {
                val adUnitId = getHomeAdUnitId(flipFlop)
                val key = if (tray) "enable_tray_home_page_ad" else "enable_browser_home_page_ad"
                feedItems.add(position, DfpAdViewItem(context, adUnitId, getAdSource(), key))
                flipFlop = !flipFlop
            }
        }

        notifyDataSetChanged()
    }

    /**
     * A single inner adapter and a single hot-word adapter are shared by every holder that binds
     * those rows; each bind hands them new data.
     */
    val recentPagesAdapter by lazy { RecentPagesAdapter() }
    val hotWordsAdapter by lazy { HotWordAdapter(incognito, tray) }
    private lateinit var hotWordsLayoutManager: FlexboxLayoutManager
    private var interstitialAd: InterstitialAd? = null

    private var hotWordPosition = -1
    /**
     * Makes sure hot-word impressions are scheduled at most once for the lifetime of this adapter,
     * however often the strip is rebound.
     */
    private val shownOnce = AtomicBoolean(false)
    /**
     * Holds the clicked news URL while the interstitial is on screen; `onAdClosed` opens it and
     * clears it.
     */
    private var pendingUrl: String? = null

    /**
     * Only checked when a top ad finishes loading; turning it off does not remove a top ad already
     * in the list.
     */
    private var adsEnabled = true

    init {
        if (incognito) {
            newsLayoutRes = R.layout.row_item_iab_news_incognito
            newsLargeLayoutRes = R.layout.row_item_iab_news_large
        } else {
            newsLayoutRes = R.layout.row_item_iab_news
            newsLargeLayoutRes = R.layout.row_item_iab_news_large
        }
        // The interstitial is requested up front so it has time to load before the fourth news
        // click.
        loadInterstitial()
        // Only tray mode requests the top banner at construction; browser mode gets one through
        // `setAdsEnabled(true)`.
        if (tray) {
            loadTopAd()
        }
    }

    override fun getItemCount(): Int = feedItems.size

    /**
     * Every `NewsFeedItem` gets the large layout; only items matching none of the listed classes
     * fall to the small `NEWS_ITEM_TYPE` layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = feedItems[position]
        return when (item) {
            is PopularWord -> HOTWORDS_TYPE
            is NewsFeedItem -> NEWS_ITEM_TYPE_LARGE
            is PopularWordsItem -> RECENT_WEB_PAGES
            is DfpAdViewItem -> DFP_AD_ITEM_TYPE
            is AdViewItem2 -> TYPE_AD_TOP
            is PlaceholderFeedItem -> TYPE_HEADER_SEARCH_BROWSER
            else -> NEWS_ITEM_TYPE
        }
    }

    /**
     * All holders extend `BaseViewHolder`, so binding is one call that lets each holder read its
     * own item from `feedItems`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).init(position)
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun init(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HOTWORDS_TYPE -> {
                HotWordsViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_item_hotwords, parent, false)
                )
            }
            RECENT_WEB_PAGES -> {
                RecentPagesViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_item_recent_web_pages, parent, false)
                )
            }
            NEWS_ITEM_TYPE_LARGE -> {
                NewsViewHolder(
                    LayoutInflater.from(context).inflate(newsLargeLayoutRes, parent, false),
                    true
                )
            }
            DFP_AD_ITEM_TYPE -> {
                AdViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_item_home_page_ad, parent, false)
                )
            }
            TYPE_AD_TOP -> {
                TopAdViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_item_home_page_top_ad, parent, false)
                )
            }
            TYPE_HEADER_SEARCH_BROWSER -> {
                SearchHeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.view_search_header_item, parent, false)
                )
            }
            else -> {
                NewsViewHolder(
                    LayoutInflater.from(context).inflate(newsLayoutRes, parent, false),
                    false
                )
            }
        }
    }

    /**
     * Returns where the top ad goes. An empty list gives 0. For in-browser placement 1 it goes
     * after the header and popular word (2) or after the header alone (1). Otherwise remote config
     * puts it first (0) or second (1).
     */
    private fun computeStickyPosition(): Int {
        if (feedItems.isEmpty()) return 0
        if (placement == 1 && !tray) {
            return if (feedItems.size > 1) 2 else 1
        }

        return if (FirebaseRemoteConfig.getInstance().getBoolean("enable_browser_sticky_hotwords")) 0 else 1
    }

    inner class HotWordsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun init(position: Int) {
            val item = feedItems[position] as PopularWord
            val words = item.hotWords
            val hotWordsRecyclerView = itemView.findViewById<RecyclerView>(R.id.rvHotWords)
            // A new layout manager is stored in the shared field on each bind;
            // `scheduleHotWordImpression` later reads the visible range from whichever one was set
            // last.
            hotWordsLayoutManager = FlexboxLayoutManager(context)
            hotWordsRecyclerView.layoutManager = hotWordsLayoutManager
            hotWordsRecyclerView.adapter = hotWordsAdapter
            hotWordsAdapter.setOnHotWordClickListener(this@HomeFeedAdapter)
            // Sorted by keyword length, shortest first, so more words fit in the flex rows;
            // `scheduleHotWordImpression` sorts the same way so indices line up with layout
            // positions.
            hotWordsAdapter.setHotWords(words.sortedWith(Comparator { o1, o2 -> compareValues(o1.keyword.length, o2.keyword.length) }))
            // Layout is unfrozen before new data arrives, otherwise the suppressed RecyclerView
            // would not lay out the new words.
            hotWordsRecyclerView.suppressLayout(false)
            // Hide hot words that fall beyond the last visible position, then freeze the layout
            hotWordsRecyclerView.post {
                for (index in 0 until hotWordsRecyclerView.childCount) {
                    val vh = hotWordsRecyclerView.getChildViewHolder(hotWordsRecyclerView.getChildAt(index)) as HotWordViewHolder
                    if (vh.layoutPosition > hotWordsLayoutManager.findLastVisibleItemPosition()) {
                        vh.itemView.visibility = View.INVISIBLE
                    } else {
                        vh.itemView.visibility = View.VISIBLE
                    }
                }
                hotWordsRecyclerView.suppressLayout(true)
            }

            // Posting waits for the first layout pass so `findLastVisibleItemPosition` gives a
            // real position when impressions are counted.
            if (!shownOnce.get()) {
                hotWordsRecyclerView.post { scheduleHotWordImpression(item) }
                shownOnce.set(true)
            }
        }
    }

    inner class TopAdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun init(position: Int) {
            val adView = (feedItems[position] as AdViewItem2).adView

            // A view can have only one parent, and Android throws when adding a child that is
            // still attached. When the banner is rebound into a different row, it is first
            // detached from its old container.
            adView.parent?.run { (this as ViewGroup).removeView(adView) }

            val adParent = itemView.findViewById<FrameLayout>(R.id.adViewContainer)
            adParent.addView(adView)
        }
    }

    inner class SearchHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val searchView: SearchView = itemView.findViewById(R.id.search)
        private val headerImage: ImageView = itemView.findViewById(R.id.iv_header_image)
        private val voiceSearchIcon: ImageView = itemView.findViewById(R.id.iab_iv_mic_search)

        /**
         * Set up once per view, because the header has no per-position data; `init(position)` is
         * therefore empty.
         */
        init {
            voiceSearchIcon.visibility = View.VISIBLE

            headerImage.setImageResource(if (incognito) {
                R.drawable.ic_browser_top_image_dark
            } else {
                R.drawable.ic_browser_top_image
            })

            searchView.setHintTextColor(ThemeColors.getHintColor(incognito))
            searchView.setTextColor(if (incognito) {
                Color.WHITE
            } else {
                Color.BLACK
            })

            // Making the field non-focusable turns a tap into a click that reaches the callback,
            // instead of opening the keyboard in place.
            searchView.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                isLongClickable = false
            }

            searchView.setOnClickListener { getCallback().onSearchClicked() }

            voiceSearchIcon.setOnClickListener { getCallback().onVoiceSearchClicked() }
        }

        override fun init(position: Int) {

        }
    }

    inner class NewsViewHolder(itemView: View, private val large: Boolean) : BaseViewHolder(itemView) {

        override fun init(position: Int) {
            // The nullable cast lets a null entry skip binding entirely.
            val newsFeedItem = feedItems[position] as NewsFeedItem?

            newsFeedItem?.let { item ->
                val context = itemView.context

                itemView.findViewById<CustomFontTextView>(R.id.tv_news_title).text = item.title

                // Large rows get an 8dp rounded, centre-cropped thumbnail with a placeholder while
                // loading; small rows get the same cropping through `RoundedCornersTransformation`
                // and no placeholder.
                if (large) {
                    GlideApp.with(context).load(item.imageUrl)
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_thumbnail))
                        .apply(
                            RequestOptions().transform(CenterCrop(), GranularRoundedCorners(DensityUtils.dpToPx(8).toFloat(), DensityUtils.dpToPx(8).toFloat(), DensityUtils.dpToPx(8).toFloat(), DensityUtils.dpToPx(8).toFloat()))
                        )
                        .into(itemView.findViewById(R.id.iv_news_feed_thumbnail))

                } else {
                    GlideApp.with(context).load(item.imageUrl)
                        .apply(
                            RequestOptions().transform(CenterCrop(), RoundedCornersTransformation(DensityUtils.dpToPx(8)))
                        )
                        .into(itemView.findViewById(R.id.iv_news_feed_thumbnail))
                }

                // An empty `updateTime` skips parsing, and a `ParseException` is turned into null,
                // so neither case fails the bind.
                val date = if (!TextUtils.isEmpty(item.updateTime)) {
                    try {
                        dateFormat.parse(item.updateTime)
                    } catch (e: ParseException) {
                        null
                    }
                } else {
                    null
                }

                itemView.findViewById<TextView>(R.id.tv_news_timestamp).text = date?.let {
                    // Milliseconds since the item's update time. An empty or non-matching updateTime
                    // leaves the timestamp blank.
                    val elapsed = System.currentTimeMillis() - it.time
                    TimeFormatter.formatElapsed(elapsed)
                } ?: ""

                itemView.findViewById<TextView>(R.id.tv_news_url).text = item.site

                // The category label is removed from layout when empty, and shown in upper case
                // using the device locale otherwise.
                if (item.category.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_news_category).apply {
                        visibility = View.VISIBLE
                        text = item.category.uppercase(Locale.getDefault())
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tv_news_category).visibility = View.GONE
                }

                itemView.setOnClickListener{
                    // Every 4th news click shows the interstitial ad if one is loaded
                    if (isNewsClickAdEnabled()) {
                        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(itemView.context)
                        // The count lives in default shared preferences under one key, so it
                        // survives restarts and is shared by every adapter instance. For example,
                        // stored 3 gives curCount 4, which takes the ad branch and writes 0 back;
                        // stored 0 gives 1, which is saved.
                        val curCount = sharedPreferences.getInt("news_item_click_count", 0) + 1
                        // Once the threshold is reached the counter resets whether or not an ad
                        // was shown, and the article opens straight away unless a loaded
                        // interstitial defers it.
                        if (curCount >= 4) {
                            val ad = interstitialAd
                            if (ad != null) {
                                if (ad.isLoaded) {
                                    // The URL is saved before `show()`, so the interstitial's
                                    // `onAdClosed` can open it.
                                    pendingUrl = item.url
                                    ad.show()
                                } else {
                                    openUrl(item.url)
                                }
                            } else {
                                openUrl(item.url)
                            }
                            sharedPreferences.edit().putInt("news_item_click_count", 0).apply()
                            
                            Analytics.log(
                                AnalyticsEventFactory
                                    .create("ad_opportunity")
                                    .put("ad_source", getAdSource())
                                    .put("ad_unit_id", getNewsClickAdUnitId())
                                    .put("event_label", 4)
                            )
                        } else {
                           openUrl(item.url)
                           
                            sharedPreferences.edit().putInt("news_item_click_count", curCount).apply()
                        }
                    } else {
                        openUrl(item.url)
                    }

                    // This article-click event is logged for every click, whichever ad branch ran.
                    val searchSrc = if (tray) "notification_tray" else "browser"

                    Analytics.log(
                        AnalyticsEventFactory
                            .create("news_article_click")
                            .put("url", item.url)
                            .put("title", item.title)
                            .put("category", item.category)
                            .put("tag", item.tag)
                            .put("click_pos", position)
                            .put("search_src", searchSrc)
                            .put("tray_mode", tray)
                    )

                }
            }
        }
    }

    /**
     * Each bind sets a fresh four-column grid manager and replaces the shared adapter's whole
     * list.
     */
    inner class RecentPagesViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun init(position: Int) {
            val items = (feedItems[position] as PopularWordsItem).items

            val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_recent_web_pages)
            recyclerView.adapter = recentPagesAdapter

            recyclerView.layoutManager = GridLayoutManager(
                recyclerView.context,
                4
            )

            recentPagesAdapter.apply {
                this.items = items
                notifyDataSetChanged()

            }
        }
    }

    /**
     * An inner class so its click handler can reach the outer `openUrl` and analytics helpers.
     */
    inner class RecentPagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<BrowserTab> = ArrayList()

        inner class RecentPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as RecentPageViewHolder
            val tab = items[position]
            viewHolder.itemView.findViewById<ImageView>(R.id.iv_recent_web_page)
                .setImageBitmap(tab.thumbnail)
            (viewHolder.itemView.findViewById<View>(R.id.tv_title_recent_page) as TextView).text =
                tab.title

            // The click captures this bind's tab and position, which is what gets logged as
            // `click_pos`.
            viewHolder.itemView.setOnClickListener {
                openUrl(tab.url)
                logRecentAppClick(tab, position)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recent_page_layout, parent, false)
            return RecentPageViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Sponsored tabs are logged under a different event name; the fields are the same.
     */
    private fun logRecentAppClick(tab: BrowserTab, position: Int) {
        val eventType = if (tab.isSponsored) {
            "sponsored_app_clicked"
        } else {
            "recent_app_clicked"
        }

        Analytics.log(
            AnalyticsEventFactory
                .create(eventType)
                .put("recent_app_name", tab.title)
                .put("recent_app_url", tab.url)
                .put("click_pos", position)
        )
    }

    /**
     * The last visible position is read on the calling thread, before the work moves to the
     * network scheduler, because the layout manager belongs to the UI.
     */
    private fun scheduleHotWordImpression(item: FeedItem) {
        val lastVisibleCount = hotWordsLayoutManager.findLastVisibleItemPosition()
        networkScheduler.execute {
            // Sorted exactly as in `HotWordsViewHolder`, so index i is the word at layout position
            // i.
            val hotWords = (item as PopularWord).hotWords.sortedWith(Comparator { o1, o2 -> compareValues(o1.keyword.length, o2.keyword.length) })
            if (hotWords.isEmpty()) {
                return@execute
            }

            var typeTag = "";

            // Inclusive range: a last visible position of 5 tracks six words. A position of -1
            // tracks none, but the session event below is still logged with an empty type tag.
            for (i in 0..lastVisibleCount) {
                val hotWord = hotWords[i]

                typeTag = hotWord.typeTag
                HotwordsSdk.fireTrackingUrls(
                    hotWord,
                    object : HotwordsSdk.Callback {
                        override fun onSuccess() {
                            StringBuilder("pixel fired for keyword: ").append(hotWord.keyword)
                        }

                        override fun onException(exception: RequestException?) {
                            StringBuilder("pixel fire error for keyword: ").append(hotWord.keyword)
                                .append(" message: ").append(exception?.message)
                        }
                    }
                )

                Analytics.log(
                    AnalyticsEventFactory
                        .create("popular_search_shown")
                        .put("query", hotWord.keyword)
                        .put("search_m", "text")
                        .put("click_pos", -1)
                        .put("search_int", "popular")
                        .put("popular", true)
                        .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                        .put("search_src", getSearchSource())
                        .put("tray_mode", tray)
                        .put("is_sticky", false)
                        .put("ad_unit_id", getPlacementId())
                )
            }
            // One summary event for the whole strip, tagged with the type tag of the last word
            // handled in the loop.
            Analytics.log(
                AnalyticsEventFactory
                    .create("popular_search_shown_session")
                    .put("search_m", "text")
                    .put("click_pos", -1)
                    .put("search_int", "popular")
                    .put("popular", true)
                    .put(AnalyticsConfig.getKey("type_tag_key"), typeTag)
                    .put("search_src", getSearchSource())
                    .put("tray_mode", tray)
                    .put("is_sticky", false)
                    .put("ad_unit_id", getPlacementId())
            )
        }
    }

    private fun getSearchSource(): String {
        return if (tray) {
            "search_notification_tray"
        } else {
            "search_browser_home"
        }
    }

    /**
     * The placement id comes from remote config and is attached to every hot-word impression and
     * click event.
     */
    private fun getPlacementId(): String {
        return if (tray) {
            FirebaseRemoteConfig.getInstance().getString("fnt_popular_word_placement_id")
        } else {
            FirebaseRemoteConfig.getInstance().getString("browser_popular_word_placement_id")
        }
    }

    private fun getAdSource(): String {
        return if (tray) "notification_tray" else "browser_home_page"
    }

    /**
     * An `errorCode` of -1 means "no error", and the `error_code` field is then left out of the
     * event.
     */
    private fun logAdEvent(event: String, adUnitId: String, errorCode: Int, interstitial: Boolean) {
        val eventBuilder = AnalyticsEventFactory.create(event)
            .put("ad_source", getAdSource())
            .put("ad_unit_id", adUnitId)
            .put("interstitial", interstitial)

        if (errorCode != -1) {
            eventBuilder.put("error_code", errorCode)
        }

        Analytics.log(eventBuilder)
    }

    /**
     * Only unit _1 is passed to the check, and the answer enables or disables the whole ad-row
     * loop, including the rows that use unit _2.
     */
    private fun isHomeAdConfigured(): Boolean {
        val adUnitId = getHomeAdUnitId(false)
        val firebaseKey = if (tray) "enable_tray_home_page_ad" else "enable_browser_home_page_ad"
        val enableRemoteAd = getFirebaseBoolean(firebaseKey)
        return BrowserApp.isAdEnabled(adUnitId, enableRemoteAd)
    }

    /**
     * The unit id and the remote flag are both handed to `BrowserApp.isAdEnabled`, which decides;
     * the next two checks follow the same pattern with their own keys.
     */
    private fun isTopAdEnabled(): Boolean {
        val adUnitId = getTopAdUnitId()
        val configuredInFirabase =
            getFirebaseBoolean(if (tray) "enable_tray_home_page_top_ad" else "enable_browser_home_page_top_ad")
        return BrowserApp.isAdEnabled(adUnitId, configuredInFirabase)
    }

    private fun isNewsClickAdEnabled(): Boolean {
        val adUnitId = getNewsClickAdUnitId()
        val configuredInFirabase = getFirebaseBoolean(if (tray) "enable_tray_news_click_ad" else "enable_news_click_ad")
        return BrowserApp.isAdEnabled(adUnitId, configuredInFirabase)
    }

    /**
     * Every URL open goes through here; without a callback the click is dropped silently instead
     * of throwing.
     */
    private fun openUrl(url: String) {
        if (!::callback.isInitialized) return
        callback.onHotWordSelected(url)
    }

    /**
     * Builds the banner once per call and attaches listeners; the feed is changed only in
     * `onAdLoaded`, not here.
     */
    private fun loadTopAd() {

        if (!isTopAdEnabled()) {
            return
        }

        val adUnitId = getTopAdUnitId()

        val adView = PublisherAdView(context)
        adView.adUnitId = adUnitId
        adView.setAdSizes(AdSize.LARGE_BANNER)
        adView.adListener = (object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                logAdEvent("dfp_ad_clicked", adUnitId, -1, false)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                logAdEvent("dfp_ad_failed", adUnitId, errorCode, false)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                logAdEvent("dfp_ad_opened", adUnitId, -1, false)
            }

            // Inserts the banner at its position only the first time it loads while ads are
            // enabled; later loads of the same view just log. Nothing is logged while ads are
            // disabled.
            override fun onAdLoaded() {
                super.onAdLoaded()

                hotWordPosition = -1

                if (adsEnabled) {
                    if (topAdItem == null) {
                        topAdItem = AdViewItem2(adView).also {
                            feedItems.add(computeStickyPosition(), it)
                        }

                        notifyDataSetChanged()
                    }
                    logAdEvent("dfp_ad_loaded", adUnitId, -1, false)

                    Analytics.log(
                        AnalyticsEventFactory
                            .create("Display_Ad_Impression")
                            .put("ad_source", getAdSource())
                            .put("ad_unit_id", adUnitId)
                            .put("apid", getFirebaseString("dfp_apid"))
                    )
                }
            }
        })

        // A no-argument `Handler` posts to the current thread's looper, so the request is sent
        // after the current work, such as construction, finishes.
        Handler().post {
            BrowserApp.loadAd(context, adView, PublisherAdRequest.Builder().build())
        }
    }

    /**
     * Returns early if the remote flag is off or the unit id is empty. The ad object is created
     * once, and each later call only requests a new ad.
     */
    private fun loadInterstitial() {
        val adUnitId = getNewsClickAdUnitId()
        val configuredInFirabase = isNewsClickAdEnabled()

        if (!configuredInFirabase) {
            return
        }

        if (TextUtils.isEmpty(adUnitId)) {
            return
        }

        if (interstitialAd == null) {
            interstitialAd = InterstitialAd(context).apply {
                adListener = object : AdListener() {
                    // Opens the URL stored by the news click, then reloads so the next fourth
                    // click has an ad ready.
                    override fun onAdClosed() {
                        super.onAdClosed()
                        openUrl(pendingUrl!!)
                        pendingUrl = null
                        BrowserApp.getInterstitialTracker().onInterstitialClosed()

                        logAdEvent("dfp_ad_closed", adUnitId, -1, true)

                        loadInterstitial()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        // If a URL is still waiting when a load fails, it is opened here.
                        pendingUrl?.let { openUrl(it) }
                        logAdEvent("dfp_ad_failed", adUnitId, errorCode, true)
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()

                        BrowserApp.getInterstitialTracker().onInterstitialOpened(this@HomeFeedAdapter.context)
                        BrowserApp.getInterstitialTracker().markInterstitialShowing()

                        logAdEvent("dfp_ad_opened", adUnitId, -1, true)

                        Analytics.log(
                            AnalyticsEventFactory
                                .create("Display_Ad_Impression")
                                .put("ad_source", getAdSource())
                                .put("interstitial", true)
                                .put("ad_unit_id", adUnitId)
                                .put("apid", getFirebaseString("dfp_apid"))
                        )
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        logAdEvent("dfp_ad_loaded", adUnitId, -1, true)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        logAdEvent("dfp_ad_clicked", adUnitId, -1, true)
                    }
                }

                this.adUnitId = adUnitId
            }
        }

        // An `ad_opportunity` event is logged on every load request, the first one and each reload
        // after a close.
        interstitialAd?.loadAd(AdRequest.Builder().build())
        Analytics.log(
            AnalyticsEventFactory
                .create("ad_opportunity")
                .put("ad_source", getAdSource())
                .put("ad_unit_id", adUnitId)
        )
    }

    /**
     * Passing false does not remove a banner already in the feed; it only stops the next loaded
     * banner from being inserted.
     */
    fun setAdsEnabled(adsEnabled: Boolean) {
        this.adsEnabled = adsEnabled

        // A call with true builds and loads a new top ad view only while no top ad exists.
        if (adsEnabled && topAdItem == null) {
            loadTopAd()
        }
    }

    private fun getNewsClickAdUnitId(): String {
        return if (tray) {
            getFirebaseString("tray_news_click_interstitial_ad_unit_id")
        } else {
            getFirebaseString("news_click_interstitial_ad_unit_id")
        }
    }

    private fun getTopAdUnitId(): String {
        return if (tray) {
            getFirebaseString("tray_homepage_top_ad_unit_id")
        } else {
            getFirebaseString("browser_homepage_top_ad_unit_id")
        }
    }

    /**
     * Maps tray mode and the alternating flag to one of four remote-config keys: false picks unit
     * _1, true picks unit _2.
     */
    private fun getHomeAdUnitId(flipFlop: Boolean): String {
        return if (tray) {
            if (flipFlop) {
                getFirebaseString("tray_homepage_ad_unit_id_2")
            } else {
                getFirebaseString("tray_homepage_ad_unit_id_1")
            }
        } else {
            if (flipFlop) {
                getFirebaseString("browser_homepage_ad_unit_id_2")
            } else {
                getFirebaseString("browser_homepage_ad_unit_id_1")
            }
        }
    }

    /**
     * Rows start with zero height and full width, so an ad row takes no space when first laid out.
     */
    inner class AdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.height = 0
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.layoutParams = layoutParams
        }

        /**
         * The row view is handed to the item on every bind. A new request is sent only when the
         * view is not visible and the ad view is not already loading, which avoids duplicate
         * requests on rebinding.
         */
        override fun init(position: Int) {
            val dfpAdViewItem = feedItems[position] as DfpAdViewItem
            dfpAdViewItem.itemView = itemView

            val adView = dfpAdViewItem.adView
            if (adView != null && itemView.visibility != View.VISIBLE && !adView.isLoading) {
                Handler().post {
                    BrowserApp.loadAd(itemView.context, adView, PublisherAdRequest.Builder().build())
                }
            }
        }
    }

    /**
     * Opens the hot word's redirect URL first, then logs two events with the same fields under two
     * event names.
     */
    override fun onHotWordClick(hotWord: Hotword, position: Int, extra: Int) {
        openUrl(hotWord.redirectUrl)

        Analytics.log(
            AnalyticsEventFactory
                .create("popular_search_click")
                .put("query", hotWord.keyword)
                .put("search_m", "text")
                .put("click_pos", position)
                .put("search_int", "popular")
                .put("popular", true)
                .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                .put("search_src", getSearchSource())
                .put("tray_mode", tray)
                .put("is_sticky", false)
                .put("ad_unit_id", getPlacementId())
        )

        Analytics.log(
            AnalyticsEventFactory
                .create("browser_homepage_hotword_click")
                .put("query", hotWord.keyword)
                .put("search_m", "text")
                .put("click_pos", position)
                .put("search_int", "popular")
                .put("popular", true)
                .put(AnalyticsConfig.getKey("type_tag_key"), hotWord.typeTag)
                .put("search_src", getSearchSource())
                .put("tray_mode", tray)
                .put("is_sticky", false)
                .put("ad_unit_id", getPlacementId())
        )
    }
}
