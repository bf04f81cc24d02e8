/*
 * Feeds the app drawer's RecyclerView from gridModel.items, where each item's viewType picks both
 * the view built in createAppViewHolder and the branch that fills it in onBindViewHolder. Besides
 * app icons it renders web result rows, a recent apps strip, trending hotwords, suggested apps, ad
 * containers, fillers, dividers and message rows, and the nested holders and HotwordAdapter serve
 * those rows. updateAppList appends web results to the shared item list and then notifies the
 * recycler. When springs are enabled, the attach and detach hooks keep one cached SpringAnimation
 * per icon or search divider view in the handler's list, with ranges set by SpringAnimatorFactory.
 * Across calls the adapter shares columnCount, the hotword list and its one-shot shown flag, the
 * market intent and the disposables of search history writes.
 */
package com.welrovan.android.allapps

import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velbelio.AnalyticsConfig
import velbelio.AnalyticsEvent
import velbelio.Analytics
import velbelio.AnalyticsUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import velbelio.AppPreferences
import velbelio.AlphabeticalAppsList
import velbelio.ChipColors
import androidx.dynamicanimation.animation.DynamicAnimation
import velbelio.SearchBarController
import velbelio.LayoutConfig
import velbelio.GridSpacingItemDecoration
import velbelio.LauncherChooser
import velbelio.LauncherUtils
import velbelio.SearchHistoryItem
import velbelio.SearchRepository
import androidx.dynamicanimation.animation.SpringAnimation
import velbelio.SpringAnimationHandler
import androidx.dynamicanimation.animation.SpringForce
import velbelio.AppSuggestAdapter
import velbelio.ThemeHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import butterknife.BindView
import butterknife.ButterKnife

import com.android.hotwords.sdk.Hotword
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.AppInfo
import com.welrovan.android.BubbleTextView
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.webresults.YahooSearchResult

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

/**
 * The grid based adapter for showing a list of apps + labels.
 */
class AllAppsGridAdapter(internal val launcher: Launcher,
                         @JvmField val gridModel: AlphabeticalAppsList,
                         internal val itemClickListener: View.OnClickListener,
                         internal val itemLongClickListener: View.OnLongClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Text color given to app icons when types 2 and 512 are bound; it stays 0 until something
     * sets it.
     */
    internal var textColor: Int = 0

    /**
     * Last list passed to updateAppList; once it is non-null, each later call first asks gridModel
     * to remove apps before appending.
     */
    private var appList: List<AppInfo>? = null

    /**
     * Material light theme wrapper over the launcher; init sets the same style on it again.
     */
    private val themedContext: ContextWrapper = ContextThemeWrapper(launcher, R.style.Theme_MaterialComponents_Light_Bridge)
    /**
     * Inflater for every row layout, built in init from ThemeHelper's wrapped launcher context,
     * not from themedContext.
     */
    internal val mLayoutInflater: LayoutInflater
    /**
     * Text of the empty-search row (type 8), read from resources in init.
     */
    internal var loadingMessage: String
    /**
     * Grid style from LauncherUtils, supplying the icon layout id, the row height, and the
     * cellWidth value that the market, label and divider rows use as a color.
     */
    internal val gridStyle: LayoutConfig

    /**
     * Columns per row: the span size of every non-icon row and the basis of the spring spread;
     * while it is 0, spring initialization does nothing.
     */
    @JvmField var columnCount: Int = 0
    /**
     * Called at the end of every onBindViewHolder, whatever the view type.
     */
    internal var viewBindCallback: ViewBindCallback? = null
    /**
     * Focus listener put on each icon, both in the grid and in the recent apps strip.
     */
    internal var focusChangeListener: View.OnFocusChangeListener? = null

    // Only set when spring animations are enabled
    internal var springManager: SpringAnimationHandler<AppViewHolder>? = null

    /**
     * Collects the search-history writes started by web result clicks.
     */
    var disposables = CompositeDisposable()

    /**
     * Stores a search history entry when a web result is opened.
     */
    internal var webSearchApi : SearchRepository = SearchRepository(launcher.application)

    /**
     * Must be assigned before a recent apps row with no apps is bound, since that bind calls
     * loadRecentApps on it; reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var emptyRecentAppsHandler :SearchBarController

    internal val tempRect = Rect()

    /**
     * Starts with one span, and init attaches AppsSpanSizeLookup, which returns columnCount for
     * full-width rows; GridLayoutManager rejects a span size above its span count, so the span
     * count has to reach columnCount before such rows are laid out.
     */
    @JvmField val layoutManager: GridLayoutManager = AppsGridLayoutManager()

    /**
     * Trending hotwords, pushed into the hotword holder on its next flagged bind; their count also
     * picks the hotword grid's span pattern.
     */
    @JvmField var hotwords : List<Hotword>? = null

    /**
     * One-shot flag: the first type 8192 bind that finds it true clears it, refreshes the hotword
     * list and logs the session event, and later binds leave the list alone until it is set true
     * again.
     */
    @JvmField var hotwordsShown = AtomicBoolean(false)

    /**
     * Target of the market row: the row is visible only while this is non-null, and a click on the
     * row launches it.
     */
    internal var marketIntent: Intent? = null

    /**
     * Creates and tunes the per-view springs that the attach hook uses.
     */
    inner class SpringAnimatorFactory : SpringAnimationHandler.AnimationFactory {

        override fun createSpringAnimation(target: Any): SpringAnimation {
            // Springs the holder's itemView along translationY toward a final position of 0, so
            // each cell settles back at rest.
            val animator = SpringAnimation(
                (target as AppViewHolder).itemView, DynamicAnimation.TRANSLATION_Y)
            animator.spring = SpringForce(0f)
            return animator
        }

        /**
         * Gives each cell start values that grow with its row's distance from the middle and its
         * column's distance from the center. With columnCount 4 and a holder at position 6 (not
         * mirrored): index 5, x 1, y 1, dist 0, spread 0, total 1.0, giving -100 and 100, and 850
         * passed to setStiffness.
         */
        override fun initialize(animator: SpringAnimation, target: Any) {
            val targetHolder = target as AppViewHolder

            // With no column count there is nothing to compute, and the spring keeps the settings
            // it was created with.
            if (columnCount != 0) {
                val rowEdgeIndex = columnCount
                val endIndex = columnCount
                var itemIndex = targetHolder.adapterPosition
                if (itemIndex >= rowEdgeIndex) {
                    // Both bounds equal columnCount, so positions at or above columnCount shift
                    // down by one: position 4 in a 4-column grid becomes index 3, while lower
                    // positions keep their value.
                    itemIndex = endIndex - rowEdgeIndex + itemIndex - if (rowEdgeIndex == 0) 0 else 1
                }
                val x = itemIndex % columnCount
                var y = itemIndex / columnCount
                // Rows past the middle of sectionCount are mirrored, so rows near either end get
                // small values: with sectionCount 5 the middle is 2, y 3 becomes 1 and y 4 becomes
                // 0.
                if (y > (gridModel.sectionCount - 1) / 2) {
                    y = abs(gridModel.sectionCount - 1 - y)
                }

                // Row part of the range: 0.5 for y 0, 1.0 for y 1, and 0.5 more for each further
                // row.
                val base = 0.5f * (y + 1)
                val distRange = (columnCount / 2).toFloat()
                var spread = 0f
                // How far this item's column is from the center column.
                var dist = abs(x - distRange).toInt()
                // Without a middle column the left half sits one step closer to the center.
                val hasMiddleCol = columnCount % 2 != 0
                if (!hasMiddleCol && x < distRange) {
                    dist--
                }
                // Each step of dist adds 0.1 except the last, which adds 0.2: with 5 columns and x
                // 0, dist is 2, giving 0.1 and then 0.2, so spread is 0.3.
                while (dist > 0) {
                    if (dist == 1) {
                        spread += 0.2f
                    } else {
                        spread += 0.1f
                    }
                    dist--
                }
                val total = base + spread
                // The cell may move up to total times 100 either way along translationY; a total
                // of 1.3 allows -130 to 130.
                animator.setMinValue(-total * 100f)
                (animator as DynamicAnimation<*>).setMaxValue(total * 100f)
                // Stiffness falls by 50 per row step from 900 and never drops below 580: y 7 gives
                // 550, which is raised to 580; every spring uses damping ratio 0.55.
                animator.spring.setStiffness(
                    LauncherUtils.clamp(
                        900 - y * 50f,
                        580f,
                        900f
                    )
                )
                    .setDampingRatio(0.55f)
            }
        }

    }

    /**
     * Appends the given results below a web results label while a filter is active.
     */
    fun updateAppList(appList: List<AppInfo>) {
        // Runs before oldAppCount is read, so anything removed here lies outside the inserted
        // range reported below.
        if (this.appList != null) {
            gridModel.removeApps(appList)
        }

        val oldAppCount = itemCount

        val appsAdapter = gridModel

        // Without a filter, or with an empty list, nothing is added and the range reported below
        // has size 0.
        if (appsAdapter.hasFilter()) {
            val adapterItems = appsAdapter.items
            val adapterCount = adapterItems.size
            val lastIndex = adapterCount - 1
            val appsSize = appList.size
            if (appsSize > 0) {
                var appIndex = 0
                var opIndex = adapterCount

                // A label row of type 256 goes first, with its spanCount field also set to 256.
                val searchLabelItem = AlphabeticalAppsList.Item()
                searchLabelItem.viewType = 256
                searchLabelItem.position = lastIndex
                searchLabelItem.spanCount = 256
                adapterItems.add(searchLabelItem)

                // Worked example: 10 items and 3 results put the label at index 10 with position
                // 9, then the results at indexes 11 to 13 with positions 10 to 12, for 14 items.
                while (opIndex < adapterCount + appsSize) {
                    val appItem = AlphabeticalAppsList.Item()
                    appItem.appInfo = appList[appIndex]
                    // Type 128 makes createAppViewHolder build a WebResultsViewHolder and
                    // onBindViewHolder cast appInfo to YahooSearchResult, so each entry passed in
                    // has to be one for that cast to succeed.
                    appItem.viewType = 128
                    appItem.position = opIndex
                    adapterItems.add(appItem)
                    appIndex += 1
                    opIndex += 1
                }
            }

            // Also refreshes the adapter that gridModel holds in appsAdapter, when one is set.
            appsAdapter.appsAdapter?.notifyDataSetChanged()
        }
        // Notify the recycler view
        val newAppCount = itemCount
        // In the example above itemCount goes from 10 to 14, which is reported as 4 rows inserted
        // at 10.
        notifyItemRangeInserted(oldAppCount, newAppCount - oldAppCount)
        // Stored last, so the first call skips removeApps.
        this.appList = appList
    }

    /**
     * Creates a new ViewHolder.
     */
    fun createAppViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // Every branch returns an AppViewHolder or a subclass, which the casts in onBindViewHolder
        // and in the attach and detach hooks depend on; any type not listed throws.
        when (viewType) {
            // Type 1 is a bare View with no layout.
            1 -> return AppViewHolder(View(parent.context))
            2 -> {
                // App icon cell: it shares the click, long-click and focus listeners and takes its
                // height from gridStyle's row height for the current icon size.
                val icon = mLayoutInflater.inflate(
                    gridStyle.layoutId, parent, false)
                icon.setOnClickListener(itemClickListener)
                icon.setOnLongClickListener(itemLongClickListener)
                icon.onFocusChangeListener = focusChangeListener
                val mgr = launcher.deviceProfileManager
                val allAppsIconSize = gridStyle.getRowHeight(mgr.getIconSize(launcher))
                // Inflating with the RecyclerView as parent has the layout manager generate the
                // params, which is why they can be cast to GridLayoutManager.LayoutParams.
                val lp = icon.layoutParams as GridLayoutManager.LayoutParams
                lp.height = allAppsIconSize
                icon.layoutParams = lp
                return AppViewHolder(icon)
            }
            // The label row that updateAppList adds above web results, showing the web results
            // string.
            256 -> {
                val searchMessage = mLayoutInflater.inflate(
                    R.layout.all_apps_search_market, parent, false) as TextView
                searchMessage.setTextColor(gridStyle.cellWidth)
                searchMessage.text = parent.context.getString(R.string.web_results)
                return AppViewHolder(searchMessage)
            }
            128 -> {
                val webResultsitem = mLayoutInflater.inflate(
                    R.layout.row_item_web_results, parent, false)
                return WebResultsViewHolder(webResultsitem)
            }
            512 -> {
                val recentApps = mLayoutInflater.inflate(
                    R.layout.row_item_recent_apps, parent, false)
                return RecentAppsViewHolder(recentApps)
            }
            // Empty container; the ad view itself is moved in at bind time.
            2048 -> {
                val containerAdView = mLayoutInflater.inflate(R.layout.all_apps_search_ad_view,
                    parent, false) as LinearLayout
                return AdViewHolder(containerAdView)
            }
            4096 -> {
                val containerdefaultMessage = mLayoutInflater.inflate(R.layout.all_apps_launcher_default_message_view,  parent, false) as LinearLayout
                return AppViewHolder(containerdefaultMessage)
            }
            8192 -> {
                val hotwordsView = mLayoutInflater.inflate(
                    R.layout.app_drawer_row_item_hotwords, parent, false)
                return TrendingSearchesViewHolder(hotwordsView)
            }
            16384 -> {
                val suggestedAppsView = mLayoutInflater.inflate(R.layout.cell_suggested_apps, parent, false)
                return SuggestedAppViewHolder(suggestedAppsView)
            }
            // Filler row whose minimum height comes from a SpacerItem at bind time.
            32768 -> {
                val fillerView = mLayoutInflater.inflate(R.layout.all_apps_ad_view_filler, parent, false) as LinearLayout
                return FillerViewHolder(fillerView)
            }
            // Empty-search row; onBindViewHolder treats its root as a TextView, so the layout root
            // has to be one.
            8 -> {
                val emptySearch = mLayoutInflater.inflate(R.layout.all_apps_empty_search, parent, false)
                return AppViewHolder(emptySearch)
            }
            // Market row, set up at bind time; it uses the same layout as the type 256 label.
            16 -> {
                val searchMarketView = mLayoutInflater.inflate(R.layout.all_apps_search_market, parent, false) as TextView
                return AppViewHolder(searchMarketView)
            }
            // Divider whose image is a solid ColorDrawable of gridStyle's cellWidth value.
            32 -> {
                val divider = mLayoutInflater.inflate(R.layout.all_apps_divider, parent, false) as ImageView
                divider.setImageDrawable(ColorDrawable(gridStyle.cellWidth))
                return AppViewHolder(divider)
            }
            64 -> {
                val divider = mLayoutInflater.inflate(R.layout.all_apps_search_divider, parent, false) as ImageView
                return AppViewHolder(divider)
            }
            1024 -> {
                val divider = mLayoutInflater.inflate(R.layout.recent_apps_divider, parent, false)
                return AppViewHolder(divider)
            }
            else -> throw RuntimeException("Unexpected view type")
        }
    }

    /**
     * Counts straight from gridModel.items, so every change to that list must be followed by a
     * notify call for the recycler to stay consistent.
     */
    override fun getItemCount(): Int {
        return gridModel.items.size
    }

    /**
     * The viewType stored on each item drives both holder creation and binding.
     */
    override fun getItemViewType(position: Int): Int {
        return gridModel.items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAppViewHolder(parent, viewType)
    }

    /**
     * Each branch reads gridModel.items at pos, so the list must match the positions the recycler
     * last received.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val holder = holder as AppViewHolder
        val viewType = holder.itemViewType
        when (viewType) {
            2 -> {
                val info = gridModel.items[pos].appInfo
                if (holder.rootView is BubbleTextView) {
                    val icon = holder.rootView as BubbleTextView
                    // Stamps the bound position on the AppInfo; a root of any other class is left
                    // unfilled.
                    info.position = pos
                    icon.applyFromAppInfo(info)
                    icon.setAccessibilityDelegate(launcher.accessibilityDelegate)
                    icon.setTextColor(textColor)
                } else if (holder.rootView is AllAppsIconRowView) {
                    val iconrow = holder.rootView as AllAppsIconRowView
                    iconrow.applyFromAppInfo(info)
                    iconrow.setText(info.title)
                    iconrow.setTextColor(textColor)
                }
            }
            16 -> {
                val textView = holder.rootView as TextView
                textView.setTextColor(gridStyle.cellWidth)
                // A spanCount of 128 turns this row into a web results label, with no click
                // listener or visibility change; otherwise it shows the market prompt.
                if(gridModel.items[pos].spanCount == 128) {
                    textView.text = textView.context.getString(R.string.web_results)
                } else{
                    textView.text = textView.context.getString(R.string.all_apps_search_market_message)
                    // The click reads marketIntent when it fires, not when the row is bound.
                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            launcher.startActivitySafely(view, marketIntent, null)
                        }
                    })
                    if (marketIntent != null) {
                        textView.setVisibility(View.VISIBLE)
                    } else {
                        textView.setVisibility(View.GONE)
                    }
                }
            }
            128 -> {
                val holderAdapter = holder as WebResultsViewHolder
                val searchResult = gridModel.items[pos].appInfo as YahooSearchResult
                // The result's key is shown in title case and is also used for the URL, the
                // history entry and analytics.
                val key = searchResult.key
                holderAdapter.tvWebResult!!.text = WebResultsViewHolder.toTitleCase(key)
                holderAdapter.llContainer!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Inside Firebase Test Lab the click does nothing, not even the analytics
                        // call.
                        if(AnalyticsUtils.isFirebaseTestLab())
                            return
                        // When online, it opens the search URL and writes a history entry on the
                        // io scheduler, observed on the main thread, keeping the disposable in
                        // disposables; when offline, it only shows a toast.
                        if (LauncherChooser.isNetworkAvailable(v.context)) {
                            LauncherChooser.openUrlInBrowser(holderAdapter.itemView.context,
                                    LauncherUtils.buildSearchUrl(key,"search_appdrawer"), false)
                            disposables.add(webSearchApi.search(SearchHistoryItem(searchResult.key, System.currentTimeMillis()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe())
                        } else {
                            Toast.makeText(v.context, v.context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                        }
                        // Logged whether or not the network was available; pos is the bind-time
                        // position captured by the listener.
                        Analytics.logSearch(key, pos, "text",
                            "autosuggest","search_appdrawer", AppPreferences.getInstance().preferences.getString("partner_type_tag",""))
                    }
                })
            }
            512 -> {
                val holderAdapter = holder as RecentAppsViewHolder
                // Cast as nullable; a null item leaves the strip empty after the clearing below,
                // which keeps a rebound row from stacking old cells.
                val recentApps = gridModel.items[pos].appInfo as RecentApps?
                holderAdapter.llContainerRecentApps!!.removeAllViews()
                if(recentApps != null) {
                    // A missing or empty list makes emptyRecentAppsHandler load recent apps
                    // instead of drawing cells.
                    if(recentApps.appList == null || recentApps.appList!!.size == 0) {
                        emptyRecentAppsHandler.loadRecentApps()
                    } else {
                        for (info in recentApps.appList!!) {
                            // Uses the icon layout; width 0 with weight 1 makes the cells share
                            // the strip equally, so 4 apps get a quarter each.
                            val rowItem = mLayoutInflater.inflate(
                                gridStyle.layoutId, holderAdapter.llContainerRecentApps, false)
                            rowItem.setOnClickListener(itemClickListener)
                            rowItem.setOnLongClickListener(itemLongClickListener)
                            rowItem.onFocusChangeListener = focusChangeListener
                            val mgr = launcher.deviceProfileManager
                            val allAppsIconSize = gridStyle.getRowHeight(mgr.getIconSize(launcher))
                            val lp = rowItem.layoutParams as LinearLayout.LayoutParams
                            lp.height = allAppsIconSize
                            lp.width = 0
                            lp.weight = 1f
                            rowItem.layoutParams = lp
                            // Every recent app gets the row's adapter position, not its own index
                            // in the strip.
                            info.position = pos
                            // A view of any other class is inflated but never added.
                            if (rowItem is BubbleTextView) {
                                val icon = rowItem as BubbleTextView
                                icon.applyFromAppInfo(info)
                                icon.setAccessibilityDelegate(launcher.accessibilityDelegate)
                                icon.setTextColor(textColor)
                                holderAdapter.llContainerRecentApps!!.addView(icon)
                            } else if (rowItem is AllAppsIconRowView) {
                                val iconrow = rowItem as AllAppsIconRowView
                                iconrow.applyFromAppInfo(info)
                                iconrow.setAccessibilityDelegate(launcher.accessibilityDelegate)
                                iconrow.setTextColor(textColor)
                                holderAdapter.llContainerRecentApps!!.addView(iconrow)
                            }
                        }
                    }
                }
            }
            8 -> {
                val emptyViewHolder = (holder.rootView as TextView)
                emptyViewHolder.text = loadingMessage
                // Centered when the filter has no matches, otherwise start-aligned and vertically
                // centered.
                emptyViewHolder.gravity = if (gridModel.isFilteredEmpty()) Gravity.CENTER else (Gravity.START or Gravity.CENTER_VERTICAL)
            }
            8192 -> {
                val hotwordsViewHolder = holder as TrendingSearchesViewHolder
                // getAndSet consumes the flag atomically, so only one bind per setting pushes the
                // list and logs popular_search_shown_session.
                if (hotwordsShown.getAndSet(false)) {
                    val hotwordAdapter = hotwordsViewHolder.hotwordAdapter
                    hotwordAdapter.hotwords = hotwords
                    hotwordAdapter.notifyDataSetChanged()

                    val builder = AnalyticsEvent.AnalyticsEventFactory
                        .create("popular_search_shown_session")
                        .put("search_m", "text")
                        .put("click_pos", -1)
                        .put("search_int", "popular")
                        .put("popular", true)
                        .put("search_src", "search_appdrawer")
                        .put("ad_unit_id", FirebaseRemoteConfig.getInstance().getString("app_drawer_popular_word_placement_id"))
                    Analytics.log(builder)
                }
            }
            16384 -> {
                val suggestedAppViewHolder = holder as SuggestedAppViewHolder
                val suggestedItem = gridModel.items[pos]
                // Only a SuggestedAdsItem with non-null ads updates the grid; otherwise the
                // recycled holder keeps its previous items.
                if (suggestedItem is AlphabeticalAppsList.SuggestedAdsItem) {
                    val suggestedApps = suggestedItem.ads
                    if (suggestedApps != null) {
                        val appsAdapter = suggestedAppViewHolder.appsAdapter
                        appsAdapter.items = suggestedApps
                        appsAdapter.notifyDataSetChanged()
                    }
                }
            }
            2048 -> {
                val adViewHolder = holder as AdViewHolder
                val adPosition = gridModel.items[pos]
                if (adPosition is AlphabeticalAppsList.AdViewItem) {
                    val adView = adPosition!!.adView
                    if (adView != null) {
                        // A View can have only one parent, so the ad is detached from its previous
                        // container first; addView would throw otherwise.
                        if (adView!!.getParent() != null) {
                            (adView!!.getParent() as ViewGroup).removeView(adView)
                        }
                        // Clears any ad left from an earlier bind of this recycled holder.
                        adViewHolder.adContainer!!.removeAllViews()
                        adViewHolder.adContainer!!.addView(adView)
                    }
                }
            }
            32768 -> {
                val fillerViewHolder = holder as FillerViewHolder
                val spacerPosition = gridModel.items[pos]
                if (spacerPosition is AlphabeticalAppsList.SpacerItem) {
                    // The spacer's height becomes the row's minimum height; other item classes
                    // leave it unchanged.
                    fillerViewHolder.itemView.minimumHeight = spacerPosition!!.height
                }
            }
            4096 -> {
                val defaultMessageHolder = holder
                // The click shows the launcher chooser, marks it as shown and logs
                // appdrawer_default_message_click.
                defaultMessageHolder.rootView.findViewById<View>(R.id.default_message_container).setOnClickListener {
                    LauncherChooser.showLauncherChooser(launcher)
                    LauncherChooser.onLauncherChooserShown(launcher)
                    val eventBuilder = AnalyticsEvent.AnalyticsEventFactory.create("appdrawer_default_message_click")
                    Analytics.log(eventBuilder)
                }
            }
            else -> {
            }
        }

        // Runs after every branch, including types with no branch of their own.
        viewBindCallback?.onViewBound(holder)
    }

    /**
     * Returning true tells RecyclerView to recycle the holder even when its view still has
     * transient state, such as a running animation.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

        val holder = holder as AppViewHolder
        val viewType = holder.itemViewType
        val springManager = springManager
        // 70 is 2 | 4 | 64, so among the types created here only icons (2) and search dividers
        // (64) get springs.
        if (springManager != null && hasFlag(viewType, 70)) {
            val view = holder.itemView
            // The spring travels with the view in its tag, so a recycled view reuses it, while
            // initialize runs on every attach because the position and columnCount may differ.
            var anim = view.getTag(R.id.spring_animation_key) as SpringAnimation?
            if (anim == null) {
                // Create and cache the spring with the view.
                anim = springManager.factory.createSpringAnimation(holder)
                view.setTag(R.id.spring_animation_key, anim)
            }
            // Setup the spring for this holder
            springManager.factory.initialize(anim, holder)
            // The spring starts from the handler's current velocity and stays in its list of live
            // animations until detach removes it.
            anim.setStartVelocity(springManager.velocity)
            springManager.animations.add(anim)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val holder = holder as AppViewHolder
        val viewType = holder.itemViewType
        val springManager = springManager
        if (springManager != null && hasFlag(viewType, 70)) {
            val view = holder.itemView
            // The non-null cast relies on the attach hook having tagged this view; both hooks are
            // gated by the same check.
            val anim = view.getTag(R.id.spring_animation_key) as SpringAnimation
            // A running spring is cancelled so the detached view stops moving.
            if (anim.isRunning) {
                anim.cancel()
            }
            springManager.animations.remove(anim)
        }
    }

    /**
     * Supplies hotword chips to the trending searches grid; its hotwords field is filled from the
     * outer list on a flagged bind.
     */
    inner class HotwordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var hotwords : List<Hotword>? = null
        override fun onBindViewHolder(vHotword: RecyclerView.ViewHolder, position: Int) {
            val holder = vHotword as HotwordViewHolder
            // Guards against a null or empty list; getItemCount already returns 0 for null.
            if (hotwords != null && !hotwords!!.isEmpty()) {
                holder.bind(hotwords!![position])
            }
        }

        override fun getItemCount(): Int {
            return if (hotwords != null) hotwords!!.size else 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return HotwordViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_hotword, viewGroup, false))
        }
    }

    inner class HotwordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(com.weatherport.android.R.id.clParent)
        var clParent: ConstraintLayout? = null

        @BindView(R.id.tvHotword)
        var tvHotword: TextView? = null


        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(hotword: Hotword) {
            // The color is chosen by adapter position, so a chip's color follows its slot, not its
            // word.
            clParent!!.setBackgroundColor(ChipColors.getColorFor(adapterPosition))
            tvHotword!!.setText(hotword.keyword)

            val animation : Animation = AnimationUtils.loadAnimation(launcher, R.anim.scale_up)
            // Staggers the scale-up by 100 ms per position, so position 3 starts 300 ms after
            // position 0.
            animation.setStartOffset(adapterPosition * 100L)
            itemView.startAnimation(animation)
            itemView.setOnClickListener{view -> onHotwordClick(hotword, view)}
            // Logged on every bind with click_pos -1, so a chip that is bound again logs again.
            val builder = AnalyticsEvent.AnalyticsEventFactory
                .create("popular_search_shown")
                .put("query", hotword.keyword)
                .put("search_m", "text")
                .put("click_pos", -1)
                .put("search_int", "popular")
                .put("popular", true)
                .put(AnalyticsConfig.getKey("type_tag_key"), hotword.typeTag)
                .put("search_src", "search_appdrawer")
                .put("ad_unit_id", FirebaseRemoteConfig.getInstance().getString("app_drawer_popular_word_placement_id"))
            Analytics.log(builder)
        }

        private fun onHotwordClick(hotword: Hotword, view: View){
            LauncherChooser.openUrlInBrowser(launcher, hotword.redirectUrl, !FirebaseRemoteConfig.getInstance().getBoolean("open_hotword_click_inapp_browser"))

            // Same fields as the shown event except the event name and click_pos, which is the
            // adapter position at the moment of the click.
            val builder = AnalyticsEvent.AnalyticsEventFactory
                .create("popular_search_click")
                .put("query", hotword.keyword)
                .put("search_m", "text")
                .put("click_pos", getAdapterPosition())
                .put("search_int", "popular")
                .put("popular", true)
                .put(AnalyticsConfig.getKey("type_tag_key"), hotword.typeTag)
                .put("search_src", "search_appdrawer")
                .put("ad_unit_id", FirebaseRemoteConfig.getInstance().getString("app_drawer_popular_word_placement_id"))
            Analytics.log(builder)
        }
    }

    /**
     * Base ViewHolder that keeps its root view.
     */
    open class AppViewHolder(@JvmField val rootView: View) : RecyclerView.ViewHolder(rootView);

    /**
     * GridLayoutManager that overrides accessibility values.
     */
    inner class AppsGridLayoutManager : GridLayoutManager(launcher, 1) {

        override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
            super.onInitializeAccessibilityEvent(event)
            // Reports the number of apps in gridModel.appList as the event's item count, not the
            // number of rows; the !! throws if appList is null.
            event.itemCount = gridModel.appList!!.size
        }

        /**
         * A filter with no matches reports zero rows to accessibility services.
         */
        override fun getRowCountForAccessibility(recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
            return if (gridModel.isFilteredEmpty()) {
                0
            } else super.getRowCountForAccessibility(recycler, state)

        }

        /**
         * Bottom padding follows the apps view's current bottom inset instead of the view's own
         * padding.
         */
        override fun getPaddingBottom(): Int {
            val appsView = launcher.appsView
            return appsView.insets.bottom
        }
    }

    /**
     * Icons take a single span, every other row spans all columns.
     */
    inner class AppsSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

        init {
            // Lets GridLayoutManager cache span indices per position instead of recomputing them
            // from the start.
            isSpanIndexCacheEnabled = true
        }

        override fun getSpanSize(i: Int): Int {
            var viewType :Int = gridModel.items[i].viewType
            return when {
                // Among the types created here, only viewType 2 has bit 2 set: with 4 columns,
                // four icons fill a row, while any other row takes all 4 spans.
                hasFlag(viewType, 2) -> {
                    1
                }
                else -> {
                    columnCount
                }
            }
        }
    }

    /**
     * ViewHolder for a web search result row
     */
    open class WebResultsViewHolder(itemView: View) : AppViewHolder(itemView) {

        @BindView(R.id.tv_web_result)
        var tvWebResult: TextView? = null

        @BindView(R.id.ll_container)
        var llContainer: LinearLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        companion object {
            @JvmStatic
            fun toTitleCase(inp: String?): String? {

                if (inp == null) {
                    return null
                }
                // Each word gets an uppercase first letter and a lowercase rest, followed by a
                // space until the result is as long as the input: "hello  WORLD" splits into
                // hello, an empty word and WORLD and rebuilds as "Hello  World", keeping the
                // double space; "ab " becomes "Ab " and "" stays empty.
                val result = StringBuilder(inp.length)
                // dropLastWhile strips the empty strings left by trailing spaces, and the length
                // check above puts those spaces back.
                val words = inp.split(" ").dropLastWhile { it.isEmpty() }
                for (word in words) {

                    if (!word.isEmpty()) {

                        result.append(word.substring(0, 1).uppercase(Locale.getDefault()))
                        result.append(word.substring(1).lowercase(Locale.getDefault()))
                    }
                    if (!(result.length == inp.length)) {
                        result.append(" ")
                    }
                }
                return result.toString()
            }
        }

    }

    /**
     * ViewHolder for the row of recent apps
     */
    open class RecentAppsViewHolder(itemView: View) : AppViewHolder(itemView) {
        @BindView(R.id.ll_container_recent_apps)
        var llContainerRecentApps: LinearLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * ViewHolder for the trending searches grid
     */
    inner class TrendingSearchesViewHolder(itemView: View) : AppViewHolder(itemView) {
        @BindView(R.id.rvHotwords)
        var rvHotwords: RecyclerView? = null

        var hotwordLayoutManager: GridLayoutManager
        var hotwordAdapter : HotwordAdapter

        init {
            ButterKnife.bind(this, itemView)
            // Two columns, with the lookup below letting some hotwords span both: 6 hotwords lay
            // out as 0-1, 2, 3, 4-5, and 5 hotwords as 0-1, 2, 3-4.
            hotwordLayoutManager= GridLayoutManager(itemView.context, 2)
            hotwordLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Reads the outer adapter's hotwords, not HotwordAdapter's copy, so the
                    // pattern follows the list most recently assigned there; a null list takes the
                    // odd-count path.
                    if (hotwords != null && hotwords!!.size % 2 == 0) {
                        return if (position == 3 || position == 2) 2 else 1
                    } else if (position == 2) {
                        return 2
                    }
                    return 1
                }
            }
            rvHotwords!!.setLayoutManager(hotwordLayoutManager)
            // Created with no list; it receives hotwords only when the outer bind consumes
            // hotwordsShown.
            hotwordAdapter = HotwordAdapter()
            rvHotwords!!.addItemDecoration(GridSpacingItemDecoration())
            rvHotwords!!.setAdapter(hotwordAdapter)
        }
    }

    /**
     * ViewHolder for the suggested apps grid
     */
    inner class SuggestedAppViewHolder(itemView: View) : AppViewHolder(itemView) {
        @BindView(R.id.rv_suggested_apps)
        var rvSuggestedApps: RecyclerView? = null

        lateinit var appsAdapter :AppSuggestAdapter

        init {
            ButterKnife.bind(this, itemView)
            appsAdapter = AppSuggestAdapter()
            // Suggested apps lay out five per row; the outer bind replaces appsAdapter.items and
            // calls notifyDataSetChanged.
            val suggestedAppsLayoutManager = GridLayoutManager(itemView.context, 5)

            rvSuggestedApps!!.setLayoutManager(suggestedAppsLayoutManager)
            rvSuggestedApps!!.setAdapter(appsAdapter)
        }
    }

    /**
     * ViewHolder for an ad view
     */
    inner class AdViewHolder(itemView: View) : AppViewHolder(itemView) {
        @BindView(R.id.ad_container)
        var adContainer: FrameLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * ViewHolder for a filler row with a minimum height
     */
    inner class FillerViewHolder(itemView: View) : AppViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Handler to provide a callback after a given row has been bound.
     */
    interface ViewBindCallback {
        /**
         * Called when a view has been bound on each bind call for a RecyclerView's adapter.
         */
        fun onViewBound(holder: AppViewHolder)
    }

    companion object {
        @JvmStatic
        fun hasFlag(viewType: Int, flag: Int): Boolean {
            return (viewType and flag) != 0
        }
    }

    init {
        // Property initializers above run first, in declaration order, so layoutManager already
        // exists when its span lookup is set here.
        val res = launcher.getResources()
        loadingMessage = res.getString(R.string.all_apps_loading_message)
        themedContext.setTheme(R.style.Theme_MaterialComponents_Light_Bridge)
        layoutManager.spanSizeLookup = AppsSpanSizeLookup()
        mLayoutInflater = LayoutInflater.from(ThemeHelper.wrapContext(launcher, 4))
        gridStyle = LauncherUtils.getInstance().getGridStyle(launcher)
        // With the setting off, springManager stays null, and onViewAttachedToWindow and
        // onViewDetachedFromWindow then do nothing.
        if (LauncherUtils.getSettings(launcher).isSpringAnimationEnabled()) {
            springManager = SpringAnimationHandler<AppViewHolder>(SpringAnimatorFactory())
        }
    }
}
