/*
 * Drives a search screen's suggestion list as a RecyclerView adapter that is also its own Filter.
 * Typing runs SuggestionFilter.performFiltering, which starts separate Rx loads for saved
 * searches, matching installed apps and network suggestions. Each result calls updateSuggestions,
 * which merges the stored lists with hot words, the ad item, a weather card and the pinned item on
 * a single-thread filter scheduler, sorts them with ResultComparator and hands them to
 * publishResults on the main thread. filteredList is the only list the RecyclerView methods read,
 * and getItemViewType and onBindViewHolder must pick the same row kind from the same type checks.
 * Remote config picks the suggestion provider, the hot-word layout variant and the trending
 * styling.
 */
package velbelio

import android.app.Application
import androidx.core.content.ContextCompat
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.hotwords.sdk.Hotword
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.customui.CustomTextViewLatoBoldFont
import com.welrovan.android.customui.CustomTextViewLatoRegularFont
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.R
import com.welrovan.browser.utils.ui.CustomFontTextView
import com.searchbox.android.utils.ChipColorPalette
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.roundToInt

/**
 * darkTheme or isOffline selects the dark layouts and icons; isOffline also forces the offline
 * suggestion repository whatever the user chose; _showAppResults decides whether setAppResults
 * keeps anything. Injection runs first in init, so the injected fields below are ready before the
 * filter is built.
 */
class SearchSuggestionsAdapter(private val context: Context, darkTheme: Boolean, isOffline: Boolean, _showAppResults: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    @Inject
    lateinit var searchRepository: SearchRepository

    /**
     * Used for the saved-search query, the installed-app search and saving clicked queries.
     */
    @field:[Inject Named("database")]
    lateinit var databaseScheduler: Scheduler
    @Inject
    lateinit var userPreferences: UserPreferences
    @Inject
    lateinit var searchConfig: SearchConfig

    /**
     * fetchSuggestions is subscribed on this scheduler.
     */
    @field:[Named("network") Inject]
    lateinit var networkScheduler: Scheduler
    @Inject
    lateinit var application: Application

    val offlineMode: Boolean
    private val isDarkTheme: Boolean

    /**
     * One single-thread executor shared by every adapter instance, so each merge and each clear of
     * the list fields below runs one at a time in the order it was subscribed. That ordering is
     * what keeps the ArrayList fields consistent without locks.
     */
    private val filterScheduler: Scheduler = FILTER_SCHEDULER

    private val showAppResults: Boolean

    val suggestionFilter: SuggestionFilter

    private val mNormalIcon: Drawable
    private val mBookmarkIcon: Drawable
    private val mHistoryIcon: Drawable

    /**
     * The published rows. It is replaced only by publishResults on the main thread, and every
     * index the adapter methods use refers to it.
     */
    private val filteredList = ArrayList<Marker>(5)
    private val mSuggestionsBuffer = ArrayList<Marker>(5)
    /**
     * The latest network suggestions. They are replaced only when a non-empty list arrives, so an
     * empty fetch keeps the previous ones; merges also remove entries whose title matches a saved
     * search.
     */
    private val suggestions = ArrayList<Marker>(5)
    /**
     * Holds at most one entry, the first item of the last non-empty ad list passed to
     * updateSuggestions.
     */
    private val adSuggestions = ArrayList<Marker>()
    /**
     * Filled by setAppResults only when showAppResults is true, and emptied by
     * clearSuggestionLists.
     */
    private var appResults = ArrayList<LocalApp2>()
    /**
     * Saved searches for the current query. performFiltering empties it at the start of each query
     * so results from the previous query are not merged in.
     */
    private var searchHistory = ArrayList<Marker>(5)
    /**
     * Shown before the user types: as one HotWordsItem section in UI variant 1, or as separate
     * rows in variant 0.
     */
    var hotWords = ArrayList<Hotword>()
    /**
     * The hot-word source the merge iterates once userSearchStarted is true.
     */
    var trendingHotWords = ArrayList<Hotword>()
    /**
     * Set true by the first non-blank query and false by a blank one. It switches the hot-word
     * source, the caption on trending rows and how ResultComparator ranks trending items.
     */
    private val userSearchStarted = AtomicBoolean(false)
    /**
     * Reset at the start of every merge; getAndSet(true) lets only the first hot-word row of a
     * merge be built with the flag true.
     */
    private val hotwordShown = AtomicBoolean(false)
    /**
     * Starts true, so no impression is reported until a one-character query begins a fresh search
     * and sets it false. The next hot-word row added after typing then fires onHotwordShown once
     * and sets it back.
     */
    private val hotwordImpressionLogged = AtomicBoolean(true)
    private val comparator = ResultComparator()
    /**
     * One adapter shared by every AppsViewHolder; binding a LocalAppList replaces its apps.
     */
    private val appsAdapter = AppSearchAdapter(context)
    private var appsItem = LocalAppList()
    var listener: SuggestionListener? = null
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros. With the CEILING mode set during
     * binding, 12.341 formats as "12.35" and 40.0 as "40".
     */
    private val percentFormat = DecimalFormat("#.##")

    /**
     * The share, copy and edit buttons on the current-URL row read this field, not the bound item.
     */
    var currentUrlItem: HistoryItem? = null
    /**
     * When non-null, the merge inserts it at index 0 after sorting, above the weather card.
     */
    var pinnedItem: HistoryItem? = null
    /**
     * When set, the first network suggestion whose title contains "weather" is turned into a
     * weather card instead of a plain row.
     */
    var weatherItem: WeatherResponse? = null
    /**
     * Collects the filter, clear and save subscriptions.
     */
    var disposables = CompositeDisposable()
    /**
     * When non-null, the row limit rises from five to six and this item is added once per merge.
     */
    var adItem: AdViewItem? = null
    /**
     * Read once in init; later remote config changes do not affect this adapter.
     */
    private var trendingUi = false

    init {
        // Must run before anything below, since userPreferences and searchRepository are used in
        // init.
        BrowserApp.getAppComponent().inject(this)
        isDarkTheme = darkTheme || isOffline
        showAppResults = _showAppResults
        offlineMode = isOffline
        // A non-empty remote value overwrites the stored preference each time an adapter is
        // created, and createSuggestionsRepository reads that preference. A key matching no
        // SuggestionSource symbol leaves the preference unchanged.
        val providerKey = FirebaseRemoteConfig.getInstance().getString("auto_suggest_provider")
        if (!TextUtils.isEmpty(providerKey)) {
            when (providerKey) {
                SuggestionSource.NONE.symbol -> userPreferences.setSuggestionChoice(SuggestionSource.NONE.index)
                SuggestionSource.BAIDU.symbol -> userPreferences.setSuggestionChoice(SuggestionSource.BAIDU.index)
                SuggestionSource.BING.symbol -> userPreferences.setSuggestionChoice(SuggestionSource.BING.index)
                SuggestionSource.GOOGLE.symbol -> userPreferences.setSuggestionChoice(SuggestionSource.GOOGLE.index)
                SuggestionSource.DUCK.symbol -> userPreferences.setSuggestionChoice(SuggestionSource.DUCK.index)
            }
        }
        // In offline mode the offline repository is used whatever the preference says.
        val repository = if (offlineMode) {
            OfflineSuggestionsRepository()
        } else {
            createSuggestionsRepository()
        }

        suggestionFilter = SuggestionFilter(repository, this, searchRepository, databaseScheduler, networkScheduler)
        // The !! throws at construction if the drawable cannot be loaded.
        mNormalIcon = context.getDrawable(R.drawable.ic_normal_suggestion)!!
        mBookmarkIcon = ThemeUtils.getThemedDrawable(context, R.drawable.ic_bookmark, isDarkTheme)
        mHistoryIcon = ThemeUtils.getThemedDrawable(context, R.drawable.ic_history, isDarkTheme)
        appsAdapter.darkMode = isDarkTheme
        // Controls the hidden URL line on search rows, the trending badge and caption, and whether
        // ResultComparator lifts trending items.
        trendingUi = FirebaseRemoteConfig.getInstance().getBoolean("search_hotwords_trending_ui")
    }

    /**
     * Maps each TYPE_ constant from getItemViewType to a layout and holder class. Most rows have a
     * dark variant; the ad and hot-word layouts do not. An unknown type falls back to the plain
     * suggestion row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_SEARCH_ENGINE -> {
                val view = LayoutInflater.from(context)
                    .inflate(
                        if (isDarkTheme) R.layout.two_line_autocomplete_dark_theme else R.layout.two_line_autocomplete,
                        parent,
                        false
                    )
                return SuggestionViewHolder(view)
            }
            TYPE_WEATHER_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(if (isDarkTheme) R.layout.weather_card_dark_theme else R.layout.weather_card, parent, false)
                // The weather card's root view is tagged "weather_item".
                view.tag = "weather_item"
                return WeatherViewHolder(view)
            }
            TYPE_APPS_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(if (isDarkTheme) R.layout.row_item_apps_dark else R.layout.row_item_apps, parent, false)
                return AppsViewHolder(view)
            }
            TYPE_HISTORY_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(
                        if (isDarkTheme) R.layout.two_line_autocomplete_dark_theme else R.layout.two_line_autocomplete,
                        parent,
                        false
                    )
                return HistoryViewHolder(view)
            }
            TYPE_CURRENT_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(
                        if (isDarkTheme) R.layout.row_item_suggestion_current_url_dark
                        else R.layout.row_item_suggestion_current_url,
                        parent,
                        false
                    )
                return CurrentUrlViewHolder(view)
            }
            TYPE_AD_ITEM -> {
                val view = LayoutInflater.from(context).inflate(R.layout.row_item_ad_view, parent, false)
                return AdViewHolder(view)
            }

            TYPE_HOTWORD -> {
                val view = LayoutInflater.from(context).inflate(R.layout.row_item_search_hotword, parent, false)
                return HotwordViewHolder(view)
            }

            TYPE_HOTWORD_SECTION -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_search_activity_hotword_section_layout, parent, false)
                return HotwordSectionViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(
                        if (isDarkTheme) R.layout.two_line_autocomplete_dark_theme else R.layout.two_line_autocomplete,
                        parent,
                        false
                    )
                return SuggestionViewHolder(view)
            }
        }
    }

    /**
     * Branch order matters and must match onBindViewHolder, which casts the holder on the same
     * checks. A HistoryItem with isHotword gets the current-URL row even if it is also trending.
     * AppItem maps to the weather type because the merge wraps the weather card in an AppItem.
     */
    override fun getItemViewType(position: Int): Int {
        val item = filteredList[position]

        return when {
            item is AppItem -> TYPE_WEATHER_ITEM
            item is LocalAppList -> TYPE_APPS_ITEM
            item is SearchHistoryItem -> TYPE_HISTORY_ITEM
            item is HistoryItem && item.isHotword -> TYPE_CURRENT_ITEM
            item is AdViewItem -> TYPE_AD_ITEM
            item is HistoryItem && item.isTrending -> TYPE_HOTWORD
            item is HotWordsItem -> TYPE_HOTWORD_SECTION
            else -> TYPE_SEARCH_ENGINE
        }

    }

    /**
     * Counts only the published list, not the buffers being merged.
     */
    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun getFilter(): Filter {
        return suggestionFilter
    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder made for the type that
     * getItemViewType returned for this item, so the branch order here and there has to stay the
     * same.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Marker = filteredList[position]
        when {
            item is AppItem -> {
                (holder as WeatherViewHolder).apply {
                    // Every weather value is read null-safely. A missing temperature reaches
                    // getString as the text "null", because toString is called on the nullable
                    // result, and a missing city name shows "your city".
                    val weather = item.weatherResponse
                    val weatherCondition = weather?.current
                    itemView.findViewById<CustomFontTextView>(R.id.tv_temperature).text =
                        context.getString(
                            R.string.temperature_in_city,
                            weatherCondition?.let { TemperatureConverter.convert(it.temperature).roundToInt() }.toString(),
                            weather?.cityName ?: "your city"
                        )
                    itemView.findViewById<CustomFontTextView>(R.id.tv_precipitation).text = weatherCondition?.precipProbability.toString()
                    weatherCondition?.icon?.let {
                        itemView.findViewById<ImageView>(R.id.iv_weather).setImageResource(
                            WeatherIconMap.getIconRes(
                                it
                            )
                        )
                    }

                    // Capitalizes each space-separated word: "partly cloudy" becomes "Partly
                    // Cloudy". A null summary gives an empty string, and split then yields one
                    // empty word.
                    val summaryStr = weatherCondition?.summary ?: ""
                    val summaryArr = summaryStr.split(" ")
                    val summaryBuilder = StringBuilder()
                    for (i in summaryArr.indices) {
                        val s = summaryArr[i]
                        summaryBuilder.append(s.capitalize())
                        if (i != summaryArr.size - 1) {
                            summaryBuilder.append(" ")
                        }
                    }
                    itemView.findViewById<CustomFontTextView>(R.id.tv_weather_condition).text = summaryBuilder.toString()
                    itemView.findViewById<CustomFontTextView>(R.id.tv_min_max_temperature).text = context
                        .getString(
                            R.string.min_max_temperature,
                            weather?.minTemperature?.run { TemperatureConverter.convert(this).roundToInt() }.toString(),
                            weather?.maxTemperature?.run { TemperatureConverter.convert(this).roundToInt() }.toString()
                        )
                    // Uses today's probability from the first daily entry, or 0.0 when there is
                    // none. For example, 0.12341 times 100 is 12.341, which the ceiling mode shows
                    // as "12.35".
                    val percentage = ((weather?.daily?.data?.firstOrNull()?.precipProbability ?: 0.0) * 100)
                    this@SearchSuggestionsAdapter.percentFormat.roundingMode = RoundingMode.CEILING
                    itemView.findViewById<CustomFontTextView>(R.id.tv_precipitation).text = context
                    .getString(
                            R.string.percentage_precipitation_today,
                            percentFormat.format(percentage).toString()
                        )
                    // The position is read when the click happens, so getItemAt returns null if
                    // the row has since been removed.
                    itemView.setOnClickListener {
                        val listener: SuggestionListener? = this@SearchSuggestionsAdapter.listener
                        listener?.onItemClicked(itemView, getItemAt(adapterPosition), adapterPosition)
                    }
                }
            }
            // Pushes this item's apps into the shared appsAdapter and redraws its grid.
            item is LocalAppList -> {
                holder as AppsViewHolder
                val adapter = appsAdapter
                adapter.apps = item.apps
                adapter.notifyDataSetChanged()
            }
            // Clicking a saved search records it again as a new SearchHistoryItem before the
            // listener is told.
            item is SearchHistoryItem -> {
                holder as HistoryViewHolder
                holder.itemView.findViewById<TextView>(R.id.title).text = item.query
                holder.itemView.findViewById<TextView>(R.id.url).text =
                    String.format(holder.itemView.context.getString(R.string.search_for), item.query)
                // INVISIBLE hides the URL line but keeps its space in the layout.
                if (trendingUi) {
                    holder.itemView.findViewById<TextView>(R.id.url).visibility = View.INVISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.url).visibility = View.VISIBLE
                }

                holder.itemView.findViewById<ImageView>(R.id.suggestionIcon).setImageDrawable(mHistoryIcon)
                holder.itemView.setOnClickListener {
                    searchRecorded(item.query)
                    val listener: SuggestionListener? = listener
                    listener?.onItemClicked(holder.itemView, getItemAt(holder.adapterPosition), holder.adapterPosition)
                }
            }
            // The share, copy and edit buttons act on currentUrlItem's URL, not on the bound item;
            // edit does nothing when that URL is null.
            item is HistoryItem && item.isHotword -> {
                holder as CurrentUrlViewHolder
                holder.itemView.findViewById<TextView>(R.id.title).text = item.title
                holder.itemView.findViewById<TextView>(R.id.url).text = item.url
                holder.itemView.findViewById<ImageView>(R.id.__iab_share).setOnClickListener {
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.action_share))
                        putExtra(Intent.EXTRA_TEXT, currentUrlItem?.url)
                    }
                    ContextCompat.startActivity(context, Intent.createChooser(shareIntent, context.getString(R.string.action_share)), null)
                }
                holder.itemView.findViewById<ImageView>(R.id.__iab_copy).setOnClickListener {
                    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val url = context.getString(R.string.hint_url)
                    val clip = ClipData.newPlainText(url, currentUrlItem?.url)
                    clipboardManager.setPrimaryClip(clip)
                    Toast.makeText(context, context.getString(R.string.__iab_url_copied_to_clipboard), Toast.LENGTH_SHORT).show()
                }
                holder.itemView.findViewById<ImageView>(R.id.__iab_edit).setOnClickListener {
                    currentUrlItem?.url?.let {
                        listener?.onEditUrl(it)
                    }
                }
                holder.itemView.findViewById<LinearLayout>(R.id.textPanel).setOnClickListener {
                    listener?.onItemClicked(holder.itemView, getItemAt(holder.adapterPosition), holder.adapterPosition)
                }
            }
            // A View can have only one parent, and after recycling the ad view may still sit in an
            // older container. addView would throw IllegalStateException unless it is detached
            // first.
            item is AdViewItem -> {
                val adViewHolder = holder as AdViewHolder
                if (item.adView.parent != null) {
                    (item.adView.parent as ViewGroup).removeView(item.adView)
                }
                adViewHolder.itemView.findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
                adViewHolder.itemView.findViewById<FrameLayout>(R.id.ad_container)
                    .addView(item.adView)
            }
            // With trendingUi on, the "trending now" badge appears only when isTrendingNow is
            // exactly true (null counts as false), the caption appears only once typing has begun,
            // and the URL line is hidden.
            item is HistoryItem && item.isTrending -> {
                holder as HotwordViewHolder
                holder.itemView.findViewById<TextView>(R.id.tv_hotword_title).text = item.hotwordTitle
                holder.itemView.findViewById<TextView>(R.id.url).text = item.url
                if (trendingUi) {
                    if (item.isTrendingNow == true) {
                        holder.itemView.findViewById<CustomTextViewLatoBoldFont>(R.id.tv_trending_now).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<CustomTextViewLatoBoldFont>(R.id.tv_trending_now).visibility = View.GONE
                    }
                    if (userSearchStarted.get()) {
                        holder.itemView.findViewById<TextView>(R.id.tv_hotword_caption).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_hotword_caption).visibility = View.GONE
                    }
                    holder.itemView.findViewById<TextView>(R.id.url).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_suggestion).setImageResource(
                        if (offlineMode) R.drawable.ic_normal_suggestion_dark else R.drawable.ic_normal_suggestion
                    )
                }
                // Passes the bound item directly instead of looking it up by position.
                holder.itemView.setOnClickListener {
                    listener?.onItemClicked(holder.itemView, item, holder.adapterPosition)
                }
            }
            // Each bind builds a new nested adapter and layout manager. Words are ordered shortest
            // keyword first, and HotwordAdapter shows at most seven of them.
            item is HotWordsItem -> {
                val hotwordSectionViewHolder = holder as HotwordSectionViewHolder
                val hotwords: List<Hotword> = item.hotWords
                val hotwordsRecyclerView: RecyclerView = holder.itemView.findViewById(R.id.rvHotWords)
                val layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
                val hotWordsAdapter = HotwordAdapter()
                hotwordsRecyclerView.layoutManager = layoutManager
                hotwordsRecyclerView.adapter = hotWordsAdapter
                // sortedWith is stable, so keywords of equal length keep their incoming order.
                val sortedHotWords = hotwords.sortedWith(Comparator { t1, t2 -> compareValues(t1.keyword.length, t2.keyword.length) })
                hotWordsAdapter.hotWords = sortedHotWords
                hotWordsAdapter.notifyDataSetChanged()
            }
            else -> {
                // Any other Marker type reaching here must be a HistoryItem, or the cast throws
                // ClassCastException.
                holder as SuggestionViewHolder
                holder.itemView.findViewById<TextView>(R.id.title).text = (item as HistoryItem).title
                holder.itemView.findViewById<TextView>(R.id.url).text = item.url
                if (trendingUi) {
                    holder.itemView.findViewById<TextView>(R.id.url).visibility = View.INVISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.url).visibility = View.VISIBLE
                }
                // The icon resource id selects one of the themed drawables loaded in init; unknown
                // ids get the normal icon.
                val d = when (item.icon) {
                    R.drawable.ic_bookmark -> mBookmarkIcon
                    R.drawable.ic_search -> mNormalIcon
                    R.drawable.ic_history -> mHistoryIcon
                    else -> mNormalIcon
                }

                holder.itemView.findViewById<ImageView>(R.id.suggestionIcon).setImageDrawable(d)
                holder.itemView.setOnClickListener {
                    searchRecorded(item.title)
                    val listener: SuggestionListener? = listener
                    listener?.onItemClicked(holder.itemView, getItemAt(holder.adapterPosition), holder.adapterPosition)
                }
            }
        }
    }

    /**
     * Replaces the contents but keeps the same list object. Calls are ignored when app results are
     * disabled; the caller runs updateSuggestions afterwards.
     */
    fun setAppResults(apps: List<LocalApp2>) {
        if (showAppResults) {
            appResults.clear()
            appResults.addAll(apps)
        }
    }

    /**
     * Click handlers pass adapterPosition, which can be -1 or stale while rows change, so
     * out-of-range positions return null instead of throwing.
     */
    fun getItemAt(position: Int): Marker? {
        return if (position >= filteredList.size || position < 0) null else filteredList[position]
    }

    inner class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HotwordSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HotwordCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Feeds the nested list inside a hot-word section row. hotWords is set by the section bind
     * before notifyDataSetChanged, and getItemCount caps the list at seven, so bind positions stay
     * within 0 to 6.
     */
    inner class HotwordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var hotWords: List<Hotword>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_search_activity_hotword_layout, parent, false)
            return HotwordCellViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cellHolder = holder as HotwordCellViewHolder
            val hotword: Hotword = hotWords!![position]

            cellHolder.itemView.findViewById<CustomTextViewLatoRegularFont>(R.id.tv_hotword).text = hotword.keyword
            cellHolder.itemView.findViewById<TextView>(R.id.url).text = hotword.redirectUrl
            cellHolder.itemView.findViewById<CustomTextViewLatoRegularFont>(R.id.tv_hotword).setTextColor(Color.WHITE)

            // The cell colour comes from ChipColorPalette using the cell's position in this nested
            // adapter.
            cellHolder.itemView.setBackgroundColor(ChipColorPalette.getColorFor(cellHolder.bindingAdapterPosition))

            cellHolder.itemView.setOnClickListener {
                // Wraps the keyword in a HistoryItem whose second argument is true only for the
                // first cell.
                listener?.onItemClicked(cellHolder.itemView, HistoryItem(hotword, cellHolder.bindingAdapterPosition == 0), cellHolder.bindingAdapterPosition)
            }
        }

        /**
         * For example, ten words show seven cells, three words show three, and null shows none.
         */
        override fun getItemCount(): Int {
            if (hotWords != null) {
                return if (hotWords!!.size > 7) 7 else hotWords!!.size
            }
            return 0
        }
    }

    /**
     * Ranks merged rows in this order: AppItem first, then HistoryItems with isHotword. Trending
     * HistoryItems come next only while trendingUi is on and typing has started. Then come saved
     * searches, newest first, then the remaining suggestions (bookmark icon, then history icon,
     * then the rest), then the apps row, then ads last. Without trendingUi and typing, trending
     * items sink below the other suggestions. For example, [ad, bookmark suggestion, saved search]
     * sorts to [saved search, bookmark suggestion, ad].
     */
    inner class ResultComparator : Comparator<Marker> {

        override fun compare(o1: Marker, o2: Marker): Int {
            val isO1HistoryItem = o1 is HistoryItem
            val isO2HistoryItem = o2 is HistoryItem

            if (o1 is AppItem) return -1
            if (o2 is AppItem) return 1

            if (isO1HistoryItem && (o1 as HistoryItem).isHotword) return -1
            if (isO2HistoryItem && (o2 as HistoryItem).isHotword) return 1

            if (isO1HistoryItem && (o1 as HistoryItem).isTrending && trendingUi && userSearchStarted.get()) return -1
            if (isO2HistoryItem && (o2 as HistoryItem).isTrending && trendingUi && userSearchStarted.get()) return 1

            // Two saved searches order by timestamp, larger first; equal timestamps return 1.
            if (o1 is SearchHistoryItem && o2 is SearchHistoryItem) {
                return if (o1.timestamp > o2.timestamp) {
                    -1
                } else 1
            }
            // Once saved searches are placed, ads go below everything else, and the apps row goes
            // below everything except ads.
            if (o1 is SearchHistoryItem) return -1
            if (o2 is SearchHistoryItem || o1 is AdViewItem) return 1
            if (o2 is AdViewItem) return -1
            if (o1 is LocalAppList) return 1
            if (o2 is LocalAppList) return -1

            // Decides whether the trending rows that reach this point rise above or fall below the
            // other suggestions.
            if (trendingUi && userSearchStarted.get()) {
                if (isO1HistoryItem && (o1 as HistoryItem).isTrending) return -1
                if (isO2HistoryItem && (o2 as HistoryItem).isTrending) return 1
            } else {
                if (isO1HistoryItem && (o1 as HistoryItem).isTrending) return 1
                if (isO2HistoryItem && (o2 as HistoryItem).isTrending) return -1
            }

            // Returning 0 for equal icons lets the sort keep their incoming order.
            if (isO1HistoryItem && isO2HistoryItem && (o1 as HistoryItem).icon == (o2 as HistoryItem).icon) return 0
            if (isO1HistoryItem && (o1 as HistoryItem).icon == R.drawable.ic_bookmark) return -1
            if (isO2HistoryItem && (o2 as HistoryItem).icon == R.drawable.ic_bookmark) return 1
            // At this point a history-icon item goes before anything else left; all other pairs
            // return 1.
            return if (isO1HistoryItem && (o1 as HistoryItem).icon == R.drawable.ic_history) -1 else 1

        }
    }

    /**
     * All apps rows share appsAdapter, shown as a five-column grid.
     */
    inner class AppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            val appsRecyclerView = itemView.findViewById<RecyclerView>(R.id.__iab_apps_recycler)
            appsRecyclerView.adapter = appsAdapter
            itemView.findViewById<RecyclerView>(R.id.__iab_apps_recycler).layoutManager =
                GridLayoutManager(context, 5)
        }
    }

    inner class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class CurrentUrlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HotwordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Does not compute rows itself. performFiltering starts async loads whose results each call
     * updateSuggestions, and publishResults triggers one more merge from whatever the stored lists
     * hold at that moment.
     */
    inner class SuggestionFilter(
        var suggestionsRepository: SuggestionsRepository,
        private val suggestionsAdapter: SearchSuggestionsAdapter,
        private val searchRepository: SearchRepository,
        private val databaseScheduler: Scheduler,
        private val networkScheduler: Scheduler
    ) : Filter() {

        override fun performFiltering(query: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            // A blank query clears the buffers and the typing state; the merge that publishResults
            // then runs shows the content from before typing, such as the hot-word section.
            if (query == null || query.isBlank()) {
                suggestionsAdapter.clearSuggestionLists()
                userSearchStarted.set(false)
                return filterResults
            }

            // For example, "  Cats " becomes "cats"; lowercasing uses the default locale.
            val queryTrimmed = query.toString().lowercase(java.util.Locale.getDefault()).trim()

            // Only a one-character query that starts a fresh search arms the single hot-word
            // impression callback.
            if (userSearchStarted.get() == false && queryTrimmed.length == 1) {
                hotwordImpressionLogged.set(false)
            }

            userSearchStarted.set(true)

            // filterScheduler runs tasks in order, so this clear is queued ahead of the merges
            // that the results below will start, and history from the previous query does not
            // appear with them.
            disposables.add(
                Completable.fromAction(Action { searchHistory.clear() })
                    .subscribeOn(filterScheduler)
                    .subscribe(Action {
                    }, Consumer<Throwable> { onError(it) })
            )
            pinnedItem = if (queryTrimmed.isEmpty()) currentUrlItem else null

            // The saved searches matching the query replace searchHistory when they arrive on the
            // main thread.
            disposables.add(
                searchRepository.searchDao.findSearches(queryTrimmed)
                    .subscribeOn(databaseScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<SearchHistoryItem>> { searchItems ->
                        suggestionsAdapter.updateSuggestions(searchQueries = searchItems)
                    }, Consumer<Throwable> {
                        onError(it)
                    })
            )


            // Remote config gates the installed-app search; the matches replace appResults before
            // the merge.
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_home_screen_app_search")) {
                disposables.add(
                    Single.create(SingleOnSubscribe<ArrayList<LocalApp2>> {
                        val list = LocalAppCache.instance.searchApps(queryTrimmed)
                        it.onSuccess(list)
                    }).subscribeOn(databaseScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<ArrayList<LocalApp2>> {
                        suggestionsAdapter.setAppResults(it)
                        suggestionsAdapter.updateSuggestions()
                    }, Consumer<Throwable> {
                        onError(it)
                    })
                )
            }

            // The repository picked in init fetches network suggestions, which replace the stored
            // suggestions on arrival.
            disposables.add(suggestionsRepository.fetchSuggestions(queryTrimmed)
                .subscribeOn(networkScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<HistoryItem>> { results ->
                    suggestionsAdapter.updateSuggestions(suggestionList = results)
                }, Consumer<Throwable> { onError(it) })
            )
            // The count is set to 1 even though no values are attached; publishResults does not
            // read these results.
            filterResults.count = 1
            return filterResults
        }

        /**
         * Ignores the results and merges with empty arguments, which keeps every stored list as it
         * is.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            suggestionsAdapter.updateSuggestions()
        }

        /**
         * Assumes each result is a HistoryItem and returns its URL.
         */
        override fun convertResultToString(resultValue: Any): CharSequence {
            val suggestion = resultValue as HistoryItem
            return suggestion.url
        }
    }

    /**
     * Maps the stored choice to a repository. NONE means the offline repository, and any value
     * matching no source falls back to Google.
     */
    fun createSuggestionsRepository(): SuggestionsRepository {
        val suggestionsChoice = userPreferences.getSuggestionChoice()

        return if (suggestionsChoice == SuggestionSource.NONE.index) {
            OfflineSuggestionsRepository()
        } else if (suggestionsChoice == SuggestionSource.GOOGLE.index) {
            GoogleSuggestionsRepository(application)
        } else if (suggestionsChoice == SuggestionSource.DUCK.index) {
            DuckSuggestionsRepository(application)
        } else if (suggestionsChoice == SuggestionSource.BAIDU.index) {
            BaiduSuggestionsRepository(application)
        } else if (suggestionsChoice == SuggestionSource.BING.index) {
            BingSuggestionsRepository(application)
        } else {
            // google is a reasonable default in case the setting comes back as an error or an
            // unexpected value
            GoogleSuggestionsRepository(application)
        }
    }

    /**
     * Saves the query as a new SearchHistoryItem on the database scheduler; the returned id is
     * ignored.
     */
    private fun searchRecorded(query: String) {
        disposables.add(
            searchRepository.addSearchItem(SearchHistoryItem(query))
                .subscribeOn(databaseScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                }, Consumer<Throwable> {
                    onError(it)
                })
        )
    }


    /**
     * onItemClicked may receive a null suggestion when the row's position is no longer valid.
     * onHotwordShown receives the hot word's typeTag at most once per armed search.
     */
    interface SuggestionListener {
        fun onItemClicked(v: View, suggestion: Marker?, position: Int)

        fun onEditUrl(url: String)
        fun onHotwordShown(typeTag: String)
    }

    /**
     * Runs on filterScheduler so it cannot interleave with a merge that is reading these lists.
     */
    private fun clearSuggestionLists() {
        val disposable = Completable.fromAction(Action {
            mSuggestionsBuffer.clear()
            suggestions.clear()
            // The history and apps found for the last query go too; filteredList follows at the
            // next merge.
            searchHistory.clear()
            appResults.clear()
        })
            .subscribeOn(filterScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
            }, Consumer<Throwable> { err -> onError(err) })
        disposables.add(disposable)
    }

    /**
     * Merges the latest history, network and ad results with hot words, installed apps, the ad item,
     * the weather card and the pinned item into at most five (six with an ad item) rows and
     * publishes them on the main thread.
     */
    fun updateSuggestions(
        searchQueries: List<Marker> = ArrayList(),
        suggestionList: List<Marker> = ArrayList(),
        adSuggestionList: List<Marker> = ArrayList()
    ) {
        // An empty argument means "keep the stored list": each source replaces its buffer only
        // when it delivers a non-empty list. The merge runs on filterScheduler, and the result is
        // published on the main thread.
        Single.create(SingleOnSubscribe<List<Marker>> { emitter ->
            var maxSuggestions = 5
            val list = ArrayList<Marker>(5)
            // Variant 1 shows hot words as one section before typing and as trending rows after
            // typing; variant 0 interleaves single hot-word rows from whichever list is active.
            val hotwordUiVariant = FirebaseRemoteConfig.getInstance().getLong("search_activity_hotword_ui_variant").toInt()
            if (!userSearchStarted.get() && hotwordUiVariant == 1) {
                if (!hotWords.isNullOrEmpty()) {
                    list.add(HotWordsItem(hotWords))
                }
            }
            // Only the first ad of the list is kept.
            if (adSuggestionList.isNotEmpty()) {
                adSuggestions.clear()
                adSuggestions.add(adSuggestionList[0])
            }
            if (suggestionList.isNotEmpty()) {
                suggestions.clear()
                suggestions.addAll(suggestionList)
            }
            if (searchQueries.isNotEmpty()) {
                searchHistory.clear()
                searchHistory.addAll(searchQueries)
            }

            // drop suggestions whose title is already in the search history
            val suggestionsIterator = suggestions.listIterator()
            // For example, a saved search "pizza" removes the suggestion titled "pizza" but keeps
            // "pizza near me"; the match is exact and case-sensitive.
            while (suggestionsIterator.hasNext()) {
                val suggestion = suggestionsIterator.next()
                val queryIterator = searchHistory.iterator()
                while (queryIterator.hasNext()) {
                    val historyEntry = queryIterator.next()
                    if (suggestion is HistoryItem && historyEntry is SearchHistoryItem
                        && suggestion.title == historyEntry.query
                    ) {
                        suggestionsIterator.remove()
                        break
                    }
                }
            }

            // Each pass of the loop below takes at most one item from each source, so history, ad,
            // suggestion and hot-word rows interleave.
            val adIterator = adSuggestions.iterator()
            val suggestionIterator = suggestions.listIterator()
            val historyIterator = searchHistory.iterator()
            // Before typing, the full hot-word list feeds variant 0 rows; after typing, the
            // trending list does.
            val hotWordIterator = if (userSearchStarted.get()) {
                trendingHotWords.iterator()
            } else {
                hotWords.iterator()
            }
            var weatherCard: HistoryItem? = null
            hotwordShown.set(false)
            if (adItem != null) {
                maxSuggestions = 6
            }
            var weatherFound = false
            // Example with five rows allowed, variant 1, typing started, three saved searches,
            // four suggestions and two trending words. Pass one adds a history row, a suggestion
            // and a hot word (3). Pass two adds a history row and a suggestion (5), and the hot
            // word is skipped at the limit. Sorting then reorders these five rows.
            while (list.size < maxSuggestions) {
                // A new item with a copy of the apps, so the old list's row stays as it was and
                // publishResults sees the change. The contains check keeps it to a single row.
                if (showAppResults && appResults.isNotEmpty() && list.size < maxSuggestions) {
                    appsItem = LocalAppList().also { it.apps = ArrayList(appResults) }
                    if (!list.contains(appsItem)) {
                        list.add(appsItem)
                    }
                }
                // Variant 1 stops once suggestions and history run out, whatever hot words remain;
                // variant 0 also waits for the hot words.
                val exhausted = if (hotwordUiVariant == 1) {
                    !suggestionIterator.hasNext() && !historyIterator.hasNext()
                } else {
                    hotwordUiVariant == 0 && !suggestionIterator.hasNext() && !historyIterator.hasNext()
                            && !hotWordIterator.hasNext()
                }
                if (exhausted) {
                    break
                }
                if (historyIterator.hasNext()) {
                    list.add(historyIterator.next())
                }
                if (adIterator.hasNext()) {
                    list.add(adIterator.next())
                }
                if (suggestionIterator.hasNext() && list.size < maxSuggestions) {
                    // Network results are HistoryItems. Only the first suggestion whose lowercased
                    // title contains "weather", such as "Weather tomorrow", becomes the card and
                    // is not added as a row; later matches are added normally.
                    val nextSuggestion = suggestionIterator.next() as HistoryItem
                    if (weatherItem != null && !weatherFound && nextSuggestion.title != null) {
                        if (nextSuggestion.title.lowercase(Locale.US).contains("weather")) {
                            weatherCard = AppItem(
                                weatherItem,
                                FirebaseRemoteConfig.getInstance().getString("weather_base_url")
                            )
                            weatherFound = true
                        } else {
                            list.add(nextSuggestion)
                        }
                    } else {
                        list.add(nextSuggestion)
                    }
                }
                if (hotwordUiVariant == 1) {
                    if (userSearchStarted.get() && hotWordIterator.hasNext() && list.size < maxSuggestions) {
                        val hotword = hotWordIterator.next()
                        // The second argument is true only for the first hot word of this merge,
                        // and only before typing; after typing it is always false.
                        list.add(HistoryItem(hotword, !hotwordShown.getAndSet(true) && !userSearchStarted.get()))
                        // Reports one impression per armed search, and only once typing has
                        // started.
                        if (!hotwordImpressionLogged.getAndSet(true) && userSearchStarted.get()) {
                            listener?.onHotwordShown(hotword.typeTag)
                        }
                    }
                } else if (hotwordUiVariant == 0 && hotWordIterator.hasNext() && list.size < maxSuggestions) {
                    val hotword = hotWordIterator.next()
                    list.add(HistoryItem(hotword, !hotwordShown.getAndSet(true) && !userSearchStarted.get()))
                    if (!hotwordImpressionLogged.getAndSet(true) && userSearchStarted.get()) {
                        listener?.onHotwordShown(hotword.typeTag)
                    }
                }
                // The ad view item is added at most once per merge.
                val ad = adItem
                if (ad != null && !list.contains(ad)) {
                    list.add(ad)
                }
            }
            // The weather card and pinned item are inserted after sorting so they bypass the
            // comparator; the pinned item ends up above the weather card.
            Collections.sort(list, comparator)
            if (weatherFound) {
                list.add(0, weatherCard!!)
            }
            if (pinnedItem != null) {
                list.add(0, pinnedItem!!)
            }
            emitter.onSuccess(list)
        })
            .subscribeOn(filterScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<Marker>> { publishResults(it) }, Consumer<Throwable> { err -> onError(err) })
    }

    /**
     * ArrayList equality compares the elements in order, so a merge that yields the same rows
     * skips notifyDataSetChanged.
     */
    private fun publishResults(filterResults: List<Marker>) {
        if (filterResults != filteredList) {
            filteredList.clear()
            filteredList.addAll(filterResults)
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val TYPE_SEARCH_ENGINE = 0
        private const val TYPE_WEATHER_ITEM = 1
        private const val TYPE_APPS_ITEM = 2
        private const val TYPE_HISTORY_ITEM = 3
        private const val TYPE_CURRENT_ITEM = 4
        private const val TYPE_AD_ITEM = 5
        private const val TYPE_HOTWORD = 6
        private const val TYPE_HOTWORD_SECTION = 7

        private val FILTER_SCHEDULER: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

        /**
         * Only reads the message, so a failed load leaves the stored lists and the shown rows
         * unchanged.
         */
        private fun onError(err: Throwable) {
            err.message
        }
    }
}
