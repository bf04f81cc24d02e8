/*
 * Feeds a RecyclerView with a mixed list of small news rows, large news rows and in-feed banner
 * ads, reading both ad switches from Firebase Remote Config once, when the adapter is built. The
 * caller assigns newsList and onItemClickListener after construction, and until newsList is set
 * the adapter reports zero rows. When the click ad is enabled, each tap moves a counter stored in
 * default SharedPreferences: the first tap starts loading an interstitial, and the fourth shows it
 * if it has loaded, holding the article URL in pendingUrl until the ad closes. Ad callbacks and
 * clicks are logged as analytics events through sendAdEvent.
 */
package velbelio

import android.content.Context
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.browser.utils.RoundedCornerImageView
import com.welrovan.browser.utils.ui.CustomFontTextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class NewsFeedAdapter2(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order, where each entry's runtime type picks its view type, so any entry
     * that is not a NewsItem or NewsFeedBigItem is shown as an ad row; getItemCount and
     * onBindViewHolder check isInitialized before touching it.
     */
    lateinit var newsList: List<Any>
    /**
     * Receives article URLs, and dispatchItemClick skips the call while this is still unassigned.
     */
    lateinit var onItemClickListener: OnItemClickListener

    /**
     * Created by loadInterstitialAd on the first counted click and reused afterwards, so its
     * listener is attached only once.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Article URL held while the interstitial is on screen, handed to the listener from onAdClosed
     * and then cleared.
     */
    private var pendingUrl: String? = null

    /**
     * Read by AdViewHolder's load callback, and when false a loaded banner is neither revealed nor
     * logged, so its row stays at zero height.
     */
    var inFeedAdEnabled = false
        private set

    /**
     * Gates the click counter and the interstitial, and when false every tap goes straight to the
     * listener.
     */
    private var clickAdEnabled = false

    companion object {

        /**
         * Both readers query Remote Config on each call, so they return the value active at that
         * moment rather than one cached with the switches.
         */
        private fun readInFeedAdUnitId(): String {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("home_screen_news_in_feed_ad_unit_id")
        }

        private fun readClickAdUnitId(): String {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("home_screen_news_click_ad_unit_id")
        }
    }

    /**
     * Each switch comes from AdUtils.isPremiumAdEnabled given the unit id and a Remote Config
     * boolean, computed once here, so later config changes do not toggle ads for this adapter
     * instance.
     */
    init {
        var enabled = readInFeedAdUnitId()
        inFeedAdEnabled = AdUtils.isPremiumAdEnabled(
            enabled,
            FirebaseRemoteConfig.getInstance().getBoolean("enable_home_screen_news_in_feed_ad")
        )
        enabled = readClickAdUnitId()
        clickAdEnabled = AdUtils.isPremiumAdEnabled(
            enabled,
            FirebaseRemoteConfig.getInstance().getBoolean("enable_home_screen_news_click_ad")
        )
    }

    interface OnItemClickListener {
        fun onItemClick(url: String)
    }

    /**
     * Type 2 inflates the large layout and type 3 the ad layout, while any other value, including
     * 1, falls back to the small layout; both news layouts share NewsItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.news_screen_row_item_news_feed_large, parent, false)
                NewsItemViewHolder(view, this.context)
            }
            3 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.news_screen_row_item_news_feed_ad, parent, false)
                AdViewHolder(view, this.context)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.news_screen_row_item_news_feed_small, parent, false)
                NewsItemViewHolder(view, this.context)
            }
        }
    }

    // View types: 1 = small news item, 2 = large news item, 3 = in-feed ad
    override fun getItemViewType(position: Int): Int {
        val it = newsList[position]
        // Anything that is neither a NewsItem nor a NewsFeedBigItem maps to the ad type 3.
        return when (it) {
            is NewsItem -> 1
            is NewsFeedBigItem -> 2
            else -> 3
        }
    }

    override fun getItemCount(): Int {
        return if (!this::newsList.isInitialized) 0 else newsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding before newsList is assigned would throw UninitializedPropertyAccessException, so
        // the bind is skipped instead.
        if (!this::newsList.isInitialized) {
            return
        }

        when (getItemViewType(position)) {
            1 -> {
                val item = newsList[position]
                (holder as NewsItemViewHolder).bind(position, item as NewsItem)
            }
            // Large rows unwrap the NewsItem they carry, so both news types bind through the same
            // method.
            2 -> {
                val item = newsList[position]
                (holder as NewsItemViewHolder).bind(position, (item as NewsFeedBigItem).newsFeed)
            }
            // An ad is requested only while the row's visibility is not VISIBLE and no load is
            // running, so rebinding a row whose ad is already shown or loading issues no new
            // request.
            3 -> {
                val adViewHolder = holder as AdViewHolder
                adViewHolder.adView?.also { it ->
                    if (adViewHolder.itemView.visibility != View.VISIBLE && !it.isLoading) {
                        // Posting to a Handler defers the load to a later pass of the current
                        // thread's message loop instead of starting it inside the bind call.
                        Handler().post {
                            val context = adViewHolder.itemView.context
                            val request = PublisherAdRequest.Builder().build()
                            AdUtils.loadPublisherAd(context, it, request)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills title, description, category, source, thumbnail and relative timestamp, and installs
     * the click handler that drives the interstitial counter.
     */
    private inner class NewsItemViewHolder(itemView: View, val context: Context) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Single-letter fields let unpadded numbers parse as year-month-day
         * hour:minute:second.millis, with k counting hours from 1 to 24; each holder keeps its own
         * formatter.
         */
        private val dateFormat = SimpleDateFormat("y-M-d k:m:s.S", Locale.ENGLISH)

        fun bind(position: Int, newsFeed: NewsItem) {

            // The view type is recomputed from the passed position to choose the styling: large
            // rows get a placeholder plus circle crop and 5 dp rounded corners, small rows a plain
            // center crop.
            if (getItemViewType(position) == 2) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_news_feed_thumbnail)
                    .let {
                        Glide.with(context)
                            .load(newsFeed.imageUrl)
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_thumbnail)
                            .transform(
                                CircleCrop(),
                                RoundedCornersTransformation(
                                    DensityUtils.dpToPx(5),
                                    DensityUtils.dpToPx(5)
                                )
                            )
                            .dontAnimate()
                            .into(it)
                    }
            } else {
                itemView.findViewById<RoundedCornerImageView>(R.id.iv_news_feed_thumbnail)
                    .let {
                        Glide.with(context)
                            .load(newsFeed.imageUrl)
                            .centerCrop()
                            .dontAnimate()
                            .into(it)
                    }
            }
            itemView.findViewById<CustomFontTextView>(R.id.tv_news_title).text = newsFeed.title
            itemView.findViewById<TextView>(R.id.tv_news_description).text = newsFeed.description

            // A null or empty category hides the label; otherwise it is shown uppercased in the
            // default locale.
            if (newsFeed.category.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_news_category).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_news_category).apply {
                    visibility = View.VISIBLE
                    text = newsFeed.category?.uppercase(Locale.getDefault())
                }
            }

            itemView.findViewById<TextView>(R.id.tv_news_url).text = newsFeed.source

            // A null, empty or non-matching publishedAt leaves the timestamp blank.
            val parsedDate = if (TextUtils.isEmpty(newsFeed.publishedAt)) {
                null
            } else {
                try {
                    dateFormat.parse(newsFeed.publishedAt)
                } catch (e: ParseException) {
                    null
                }
            }
            // Elapsed milliseconds since publication go to TimeFormatter, and a null parse result
            // leaves an empty string.
            itemView.findViewById<TextView>(R.id.tv_news_timestamp).text =
                parsedDate?.let { date ->
                    TimeFormatter.formatElapsed(System.currentTimeMillis() - date.time)
                } ?: ""

            // Listen for click event
            itemView.setOnClickListener {

                // The stored count is read and incremented first. For example, stored 0 gives 1,
                // which starts an interstitial load and stores 1, while stored 3 gives 4, which
                // shows the ad if it has loaded and resets the store to 0.
                if (clickAdEnabled) {
                    val clickCount =
                        PreferenceManager.getDefaultSharedPreferences(context).getInt("homw_screen_news_click_count", 0)
                            .plus(1)
                    if (clickCount == 1) {
                        loadInterstitialAd()
                    }
                    // If no interstitial exists or it has not finished loading, the URL is
                    // dispatched at once, so the article still opens.
                    if (clickCount >= 4) {
                        interstitialAd?.let {
                            if (it.isLoaded) {
                                // Saved before show() so that onAdClosed can deliver it.
                                pendingUrl = newsFeed.url
                                it.show()
                            } else {
                                dispatchItemClick(newsFeed.url)
                            }
                        } ?: dispatchItemClick(newsFeed.url)
                        // The counter resets whether or not the ad was shown, and an
                        // ad_opportunity event with label 4 is logged.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putInt("homw_screen_news_click_count", 0).apply()

                        Analytics.log(
                            AnalyticsEvent.AnalyticsEventFactory
                                .create("ad_opportunity")
                                .put("ad_source", "home_news_shortcut_screen")
                                .put("ad_unit_id", readClickAdUnitId())
                                .put("event_label", 4)
                        )
                    } else {
                        // Counts 1 to 3 open the article directly and persist the new count.
                        dispatchItemClick(newsFeed.url)
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putInt("homw_screen_news_click_count", clickCount).apply()
                    }
                } else {
                    dispatchItemClick(newsFeed.url)
                }

                // Logged on every tap, whatever the ad handling did, with the bound position as
                // click_pos.
                Analytics.log(
                    AnalyticsEvent.AnalyticsEventFactory
                        .create("news_article_click")
                        .put("url", newsFeed.url)
                        .put("title", newsFeed.title)
                        .put("category", newsFeed.category)
                        .put("tag", newsFeed.tag)
                        .put("search_src", "home_screen_new_shortcut")
                        .put("click_pos", position)
                )
            }
        }
    }

    /**
     * Builds one PublisherAdView per holder, with a large banner size and the in-feed unit id read
     * at creation; the row starts at zero height and grows only after an ad loads.
     */
    private inner class AdViewHolder(itemView: View, private val context: Context) :
        RecyclerView.ViewHolder(itemView) {

        var adView: PublisherAdView? = null

        init {
            val adUnitId = readInFeedAdUnitId()
            // Zero height keeps the empty row from taking space until onAdLoaded resizes it. The
            // cast needs RecyclerView.LayoutParams, which inflating against the RecyclerView
            // parent supplies.
            var lp = itemView.layoutParams as RecyclerView.LayoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = 0
            itemView.layoutParams = lp
            // The ad view is not placed in the layout here; onAdLoaded adds it to adViewContainer.
            adView = PublisherAdView(itemView.context)
            adView?.adUnitId = adUnitId
            adView?.setAdSizes(AdSize.LARGE_BANNER)
            adView?.adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    sendAdEvent("dfp_ad_clicked", adUnitId)
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    sendAdEvent("dfp_ad_failed", adUnitId, errorCode)
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    sendAdEvent("dfp_ad_opened", adUnitId)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // With in-feed ads disabled, a loaded ad is neither shown nor logged.
                    if (inFeedAdEnabled) {
                        // Only the first load reveals and resizes the row. The ad view is removed
                        // from any previous parent before being added, because a view that has a
                        // parent cannot be added to another.
                        if (itemView.visibility != View.VISIBLE) {
                            itemView.visibility = View.VISIBLE
                            val lp = itemView.layoutParams as RecyclerView.LayoutParams
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            itemView.layoutParams = lp

                            (adView?.parent as? ViewGroup)?.removeView(adView)
                            (itemView.findViewById<FrameLayout>(R.id.adViewContainer)).addView(adView)
                            itemView.requestLayout()
                        }
                        sendAdEvent("dfp_ad_loaded", adUnitId)
                        Analytics.log(
                            AnalyticsEvent.AnalyticsEventFactory
                                .create("Display_Ad_Impression")
                                .put("ad_source", "home_news_shortcut_screen")
                                .put("ad_unit_id", adUnitId)
                                .put("apid", getFirebaseString("dfp_apid"))
                        )
                    }
                }
            }

        }
    }

    /**
     * Creates the interstitial and its listener on first use, then requests a fresh ad on every
     * call. It does nothing when the click ad is disabled or its unit id is empty.
     */
    private fun loadInterstitialAd() {
        if (clickAdEnabled) {
            val adUnitId = readClickAdUnitId()
            if (!TextUtils.isEmpty(adUnitId)) {
                if (interstitialAd == null) {

                    interstitialAd = InterstitialAd(context)
                    interstitialAd?.adListener = object : AdListener() {
                        // Closing hands over the held URL, clears it, and immediately loads the
                        // next interstitial, so one is ready for the next fourth tap.
                        override fun onAdClosed() {
                            super.onAdClosed()
                            dispatchItemClick(pendingUrl)
                            pendingUrl = null
                            sendAdEvent("dfp_ad_closed", adUnitId, interstitial = true)
                            loadInterstitialAd()
                        }

                        // A failed load dispatches whatever URL is pending, which
                        // dispatchItemClick ignores when null, and leaves pendingUrl as it was.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            super.onAdFailedToLoad(errorCode)
                            dispatchItemClick(pendingUrl)
                            logAdEvent("dfp_ad_failed", adUnitId, errorCode)
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                            sendAdEvent("dfp_ad_opened", adUnitId, interstitial = true)
                            Analytics.log(
                                AnalyticsEvent.AnalyticsEventFactory
                                    .create("Display_Ad_Impression")
                                    .put("ad_source", "home_news_shortcut_screen")
                                    .put("interstitial", true)
                                    .put("ad_unit_id", adUnitId)
                                    .put("apid", getFirebaseString("dfp_apid"))
                            )
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            sendAdEvent("dfp_ad_loaded", adUnitId, interstitial = true)
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            sendAdEvent("dfp_ad_clicked", adUnitId, interstitial = true)
                        }
                    }

                    interstitialAd?.adUnitId = adUnitId
                }
                // Runs on every call, including calls that reuse an existing instance.
                interstitialAd?.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * Drops the click silently when no listener is set or the URL is null.
     */
    private fun dispatchItemClick(url: String?) {
        if (this::onItemClickListener.isInitialized && url != null) {
            onItemClickListener.onItemClick(url)
        }
    }

    /**
     * Interstitial failures go through here so that they carry interstitial=true along with the
     * error code.
     */
    private fun logAdEvent(eventName: String, adUnitId: String, errorCode: Int) {
        sendAdEvent(eventName, adUnitId, errorCode, interstitial = true)
    }

    /**
     * Every ad event carries the fixed ad_source tag, the unit id and the interstitial flag. The
     * default errorCode of -1 means none, so error_code is added only for other values.
     */
    private fun sendAdEvent(
        eventName: String,
        adUnitId: String,
        errorCode: Int = -1,
        interstitial: Boolean = false
    ) {
        val event = AnalyticsEvent.AnalyticsEventFactory
            .create(eventName)
            .put("ad_source", "home_news_shortcut_screen")
            .put("ad_unit_id", adUnitId)
            .put("interstitial", interstitial)

        if (errorCode != -1) {
            event.put("error_code", errorCode)
        }

        Analytics.log(event)
    }
}
