/*
 * Builds the rows of a weather screen as a RecyclerView list and binds each row through data
 * binding. setWeatherInfo rebuilds the whole list in a fixed order: current conditions, an
 * optional alert, ads, forecast, remove-ads bar, radar and sun state. updateNews then keeps the
 * news row last. Each row's layoutId is its view type, so onCreateViewHolder inflates that layout
 * directly. Each WeatherNewsHolder receives clicks from its layout as NewsHolderListener and
 * passes them to the host's NewsRowListenersCallback. reloadRows sets one-shot flags that the next
 * binds of the news and forecast rows use to mark ad items and redraw their inner lists.
 */
package velbelio

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R
import org.joda.time.DateTime
import org.joda.time.Period

class WeatherNewsAdapter(
    private val context: Context,
    val callback: NewsRowListenersCallback,
    val newsClickListener: NewsFeedAdapter.OnNewsClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Class names of the news and forecast rows, used as the keys of pendingTransitions.
         */
        private val newsClassName = NewsResponse::class.java.name
        private val forecastClassName = Forecast::class.java.name
    }

    /**
     * The last weather response that was set, kept so refresh can rebuild the rows from it.
     */
    private var weatherInfo: WeatherInfoResponse? = null
    private var news: NewsResponse? = null
    /**
     * Rows in display order. onCreateViewHolder inflates each row's layoutId, so every row type
     * must carry a data-binding layout.
     */
    private var items: MutableList<ViewType> = mutableListOf()

    /**
     * One-shot flags keyed by row class name. reloadRows sets them, and the first matching bind
     * clears them.
     */
    private val pendingTransitions = HashMap<String, Boolean>()

    // The news tab last chosen by the user, restored when the news row is bound again.
    private var allNewsSelected = false

    // False while a bind restores the news tab, so no toggle event is logged for it.
    private var logNewsToggle = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder comes from onCreateViewHolder, so the cast holds for every row.
        val weatherNewsHolder = holder as WeatherNewsHolder
        val current = items[position]
        weatherNewsHolder.model = current
        weatherNewsHolder.binding.setVariable(BR.model, current)
        weatherNewsHolder.binding.setVariable(BR.listener, holder)
        weatherNewsHolder.binding.setVariable(BR.temperatureUnit, callback.getTemperatureUnit())
        weatherNewsHolder.binding.setVariable(BR.newsItemClickListener, newsClickListener)

        // Layouts without a days_tab view give null here, so isFiveDayForecast is bound as null
        // for them.
        val daysTabLayout = holder.binding.root.findViewById<TabLayout>(R.id.days_tab)
        // Defaults to five days when no tab is selected (position -1) or the selected tab's tag is
        // not a String. Otherwise it compares the tag to the _5_days string, so a tag equal to
        // that string gives true and any other string gives false.
        val fiveDaySelected = daysTabLayout?.let {
            val selectedTabPosition = it.selectedTabPosition
            if (selectedTabPosition >= 0) {
                it.getTabAt(selectedTabPosition).let { tab ->
                    if (tab?.tag is String) {
                        it.getTabAt(selectedTabPosition)?.tag ==
                                it.context.getString(R.string._5_days)
                    } else {
                        true
                    }
                }
            } else {
                true
            }
        }
        weatherNewsHolder.binding.setVariable(BR.isFiveDayForecast, fiveDaySelected)
        weatherNewsHolder.binding.setVariable(BR.callback, callback)
        // Applies the variables at once, so the news feed views hold the new model before the tab
        // restore below reads the model and adapter.
        weatherNewsHolder.binding.executePendingBindings()

        if (current is NewsResponse) {
            // The restore calls the same methods as a user tap, so logging stays off until the
            // restore is done.
            logNewsToggle = false
            if (allNewsSelected) weatherNewsHolder.selectAllNewsTab() else weatherNewsHolder.selectWeatherNewsTab()
            logNewsToggle = true
            // The flag is cleared before the reload, so only the first news bind after
            // reloadRows marks ads loaded and redraws.
            if (pendingTransitions[newsClassName] == true) {
                pendingTransitions[newsClassName] = false
                // The news row layout is taken to be NewsFeedBinding with a NewsFeedAdapter. Any
                // other binding or adapter throws a ClassCastException.
                val binding = weatherNewsHolder.binding as NewsFeedBinding
                val adapter = binding.recyclerView.adapter as NewsFeedAdapter
                adapter.items.forEach {
                    (it as? NewsAdItem)?.let { ad ->
                        ad.loaded.set(true)
                    }
                }
                adapter.notifyDataSetChanged()

            }
        }
        // The forecast flag is cleared before the binding type is checked, so a forecast bound
        // through another layout still uses up the one-shot flag.
        if (current is Forecast && pendingTransitions[forecastClassName] == true) {
            pendingTransitions[forecastClassName] = false
            // Only these bindings hold dailyList. For any other binding the method returns
            // here, with the flag already cleared.
            val listAdapter = when (val binding = holder.binding) {
                is ForecastDetailBinding -> binding.dailyList.adapter as ForecastItemAdapter
                is TabbedListBaseBinding -> binding.dailyList.adapter as ForecastItemAdapter
                is ForecastHeaderBinding -> binding.dailyList.adapter as ForecastItemAdapter
                else -> null
            } ?: return

            // Marks every ad inside the forecast list as already tracked, so a reload does not
            // count its impressions again, then redraws that list.
            listAdapter.forecastList.forEach {
                (it as? FeedAdItem)?.impressionTracked?.set(true)
            }
            listAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the layout resource id returned by getItemViewType.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), viewType, parent, false
        )
        return WeatherNewsHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val binding = (holder as WeatherNewsHolder).binding
        // Only the map card's bottom divider blinks, each time that row is attached to the window.
        if (binding is MapCardBinding) {
            blinkView(binding.bottomDivider)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].layoutId

    /**
     * Inserts the alert right after the current-conditions row, only for users without premium and
     * only when more than two rows exist. For example, a list of three rows becomes four, with the
     * alert at index 1.
     */
    fun showAlert() {
        if (!callback.getUserPremiumStatus() && items.size > 2) {
            items.add(1, WeatherAlert())
            notifyItemInserted(1)
        }
    }

    /**
     * Removes a row only when index 1 holds a WeatherAlert, so it is a no-op when no alert is
     * shown.
     */
    fun hideAlert() {
        if (items.size > 2) {
            if (items[1] is WeatherAlert) {
                items.removeAt(1)
                notifyItemRemoved(1)
            }
        }
    }

    /**
     * Rebuilds every row from the stored response. Does nothing before the first setWeatherInfo.
     */
    fun refresh() {
        weatherInfo?.let { setWeatherInfo(it) }
    }

    /**
     * Builds a fresh row list, assigns it, lets updateNews re-add the news row, then redraws once.
     * Ad rows depend on remote config values read at each call.
     */
    fun setWeatherInfo(weatherInfo: WeatherInfoResponse) {
        this.weatherInfo = weatherInfo
        val items = mutableListOf<ViewType>()
        // Copies the first day's min and max and the first hour's precipitation probability into
        // the current-conditions object, changing the response itself. Empty daily or hourly data
        // throws here.
        val daily = weatherInfo.daily.data[0] as DailyWeatherItem
        weatherInfo.currently.temperatureMin = daily.temperatureMin
        weatherInfo.currently.temperatureMax = daily.temperatureMax
        val hourly = weatherInfo.hourly.data[0] as HourlyWeatherItem
        weatherInfo.currently.precipProbability = hourly.precipProbability
        items.add(weatherInfo.currently)

        // Carries an existing alert at index 1 into the rebuilt list, so a refresh keeps what
        // showAlert inserted.
        if (!this.items.isNullOrEmpty() && this.items.size > 2) {
            val maybeWeatherAlert = this.items[1]
            if (maybeWeatherAlert is WeatherAlert) {
                items.add(maybeWeatherAlert)
            }
        }

        val config = FirebaseRemoteConfig.getInstance()
        // The ad unit id and enable flag are read from remote config and passed to AdManager. The
        // same values are passed again into the FeedAdItem.
        if (AdManager.isAdShown(
                RemoteConfigHelper.getString("sidebar_before_forecast_ad_unit_id"),
                config.getBoolean("enable_sidebar_before_forecast_ad")
            )
        ) {
            items.add(
                FeedAdItem(
                    RemoteConfigHelper.getString("sidebar_before_forecast_ad_unit_id"),
                    AdSize.LARGE_BANNER,
                    config.getBoolean("enable_sidebar_before_forecast_ad"),
                    "-1Inappabovefold"
                )
            )
        }

        // Keeps only hourly entries that are not before the present, measured in the current time
        // zone.
        var weatherItems = mutableListOf<HourlyWeatherItem>()
        val currentTz = TimeZoneManager.getCurrentTimeZone()
        val nowTime = DateTime(currentTz)
        weatherInfo.hourly.data.forEach {
            var time = it.time
            // Values below 10^12 are taken as seconds and scaled to milliseconds. For example,
            // 1700000000 becomes 1700000000000, while a value already in milliseconds stays as it
            // is.
            if (time < 1000000000000L) {
                time *= 1000L
            }
            val weatherTime = DateTime(time).withZone(TimeZoneManager.getCurrentTimeZone())
            // Only the hours and minutes fields of the period are checked. An hour 30 minutes
            // ahead gives 0h30m and is kept, while one 30 minutes past gives -30 minutes and is
            // dropped.
            val p = Period(nowTime, weatherTime)
            if (p.hours >= 0 && p.minutes >= 0) {
                weatherItems.add(it)
            }
        }
        if (!callback.getUserPremiumStatus() && !RewardAdManager.isRewardAvailable(RewardType.ADDITIONAL_FORECAST_REWARD)) {
            // Without premium or an active additional forecast reward, keep at most 25 hourly items
            weatherItems = weatherItems.subList(
                0,
                if (weatherItems.size > 25) 25 else weatherItems.size
            )
        }
        val hourlyItems = Hourly(weatherItems)
        // The forecast row gets the premium and reward states, so its own layout can decide how
        // much of the forecast to show.
        items.add(
            Forecast(
                hourlyItems,
                weatherInfo.daily,
                callback.getUserPremiumStatus(),
                RewardAdManager.isRewardAvailable(RewardType.ADDITIONAL_FORECAST_REWARD)
            )
        )

        // The bar's preference defaults to true and is set to false by onRemoveAdsBarDismissed, so
        // once dismissed the bar stays out of later rebuilds.
        if (!callback.getUserPremiumStatus()) {
            val sp = AppPreferences2.fromContext(context)
            val showRemoveAdsBar = sp.getBoolean("show_remove_ads_bar", true)
            if (showRemoveAdsBar) {
                items.add(RemoveAdsItem())
            }
        }

        if (AdManager.isAdShown(
                RemoteConfigHelper.getString("sidebar_after_forecast_ad_unit_id"),
                config.getBoolean("enable_sidebar_after_forecast_ad")
            )
        ) {
            items.add(
                FeedAdItem(
                    RemoteConfigHelper.getString("sidebar_after_forecast_ad_unit_id"),
                    AdSize.MEDIUM_RECTANGLE,
                    config.getBoolean("enable_sidebar_after_forecast_ad"),
                    "-1inappsecondfold"
                )
            )
        }

        if (config.getBoolean("enable_live_radar")) {
            items.add(RadarItem())
        }

        val sunriseTime = daily.sunriseTime
        val sunsetTime = daily.sunsetTime
        val moonPhase = daily.moonPhase
        val time = daily.time
        val timezone = weatherInfo.timezone
        // Sun and moon data come from the first daily entry, with the response's timezone.
        items.add(SunState(sunriseTime, sunsetTime, moonPhase, time, timezone))

        if (AdManager.isAdShown(
                RemoteConfigHelper.getString("sidebar_above_news_ad_unit_id"),
                config.getBoolean("enable_sidebar_above_news_ad")
            )
        ) {
            items.add(
                FeedAdItem(
                    RemoteConfigHelper.getString("sidebar_above_news_ad_unit_id"),
                    AdSize.BANNER,
                    config.getBoolean("enable_sidebar_above_news_ad"),
                    "abovenewswidget"
                )
            )
        }

        // The new list replaces the old one before updateNews, so the news row is appended after
        // the above-news ad.
        this.items = items
        updateNews()
        notifyDataSetChanged()
    }

    fun setNews(news: NewsResponse?) {
        this.news = news
        updateNews()
        notifyDataSetChanged()
    }

    /**
     * Keeps the news row last. It replaces the last row when that row is already a NewsResponse,
     * and appends one otherwise. When no news has been set, it does nothing.
     */
    fun updateNews() {
        val news = news ?: return
        if (items.isNotEmpty()) {
            val currentList = items[items.size - 1] as? NewsResponse
            if (currentList != null) {
                items[items.size - 1] = news
                return
            }
        }
        items.add(news)
    }

    /**
     * Clears any old flags and arms both one-shot flags. Top-level ad rows are marked as tracked
     * right away, and the news and forecast rows do the same for their inner lists on their next
     * bind.
     */
    fun reloadRows() {
        pendingTransitions.clear()
        pendingTransitions[newsClassName] = true
        pendingTransitions[forecastClassName] = true
        for (item in items) {
            (item as? FeedAdItem)?.impressionTracked?.set(true)
        }
        notifyDataSetChanged()
    }

    inner class WeatherNewsHolder(
        val binding: ViewDataBinding
    ) :
        RecyclerView.ViewHolder(binding.root),
        NewsHolderListener {

        /**
         * Set in onBindViewHolder before the row can be clicked. Tab and radar handlers cast it to
         * their row's type.
         */
        lateinit var model: ViewType

        init {
            binding.root.setOnClickListener {
                absoluteAdapterPosition
                callback.onItemClicked(model)
            }
        }

        override fun onWeatherTabClicked() {
            callback.onToggleUnit()
        }

        /**
         * Highlights the secondary tab, shows the weatherNews feeds, and records the choice so the
         * next bind restores this tab.
         */
        override fun selectWeatherNewsTab() {
            val binding = binding as NewsFeedBinding
            val context = itemView.context
            binding.secondaryText.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_rect_black_left_selected
            )
            binding.primaryText.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_rect_trans_black_right_deselected
            )

            // Called only for the news row, whose model is a NewsResponse.
            val newsResponse = model as NewsResponse

            val adapter = binding.recyclerView.adapter as NewsFeedAdapter
            updateNewsList(adapter, newsResponse.weatherNews?.newsFeeds)
            allNewsSelected = false
            if (logNewsToggle) Analytics.log(
                AnalyticsEvent.AnalyticsEventFactory.create(
                    "toggle-news"
                )
            )
        }

        /**
         * The mirror of selectWeatherNewsTab. It highlights the primary tab, shows the allNews
         * feeds, and records that all news was chosen.
         */
        override fun selectAllNewsTab() {
            val binding = binding as NewsFeedBinding
            val context = itemView.context
            binding.primaryText.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_rect_black_right_selected
            )
            binding.secondaryText.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_rect_black_left_deselected
            )

            val newsResponse = model as NewsResponse
            val adapter = binding.recyclerView.adapter as NewsFeedAdapter
            updateNewsList(adapter, newsResponse.allNews?.newsFeeds)
            allNewsSelected = true
            if (logNewsToggle) Analytics.log(
                AnalyticsEvent.AnalyticsEventFactory.create(
                    "toggle-news"
                )
            )
        }

        /**
         * When the feeds are null, the adapter keeps its current list. Otherwise the current and
         * new items go to autoNotify with a same-item test, where news match by id and ads by
         * equality, before updateItems stores the new list.
         */
        private fun updateNewsList(adapter: NewsFeedAdapter, newsFeeds: List<ViewType>?) {
            if (newsFeeds != null) {
                adapter.autoNotify(
                    adapter.items,
                    newsFeeds
                ) { oldItem, newItem ->
                    when {
                        oldItem is NewsFeed && newItem is NewsFeed -> newItem.id == oldItem.id
                        oldItem is NewsAdItem && newItem is NewsAdItem -> newItem == oldItem
                        else -> false
                    }
                }
                adapter.updateItems(newsFeeds)
            }
        }

        /**
         * Only the tag equal to the _5_days string switches the row to the five-day forecast. Any
         * other tag switches it off.
         */
        override fun selectForecastTab(tag: String) {
            if (itemView.resources.getString(R.string._5_days) == tag) {
                binding.setVariable(BR.isFiveDayForecast, true)
            } else {
                binding.setVariable(BR.isFiveDayForecast, false)
            }
            Analytics.log(
                AnalyticsEvent.AnalyticsEventFactory.create(
                    "toggle-weather-forecast"
                )
            )
        }

        /**
         * Saves the dismissal so later rebuilds skip the bar, then removes this row at the
         * holder's current position.
         */
        override fun onRemoveAdsBarDismissed() {
            val context = itemView.context
            val sp = AppPreferences2.fromContext(context)
            sp.putBoolean("show_remove_ads_bar", false)
            items.removeAt(absoluteAdapterPosition)
            notifyItemRemoved(absoluteAdapterPosition)
            Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("hide_remove_ads"))
        }

        /**
         * Passes the tap to the host's share action.
         */
        override fun onNewsTabClicked() {
            callback.onShareForecast()
        }

        /**
         * The source string tells the host which prompt led to the unlock request.
         */
        override fun onWeatherAlertClicked() {
            callback.onUnlockForecastClicked("weather_alert")
            Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("weather_live_alert_click"))
        }

        override fun onRemoveAdsClicked() {
            callback.onRemoveAdsClicked()
            Analytics.log(
                AnalyticsEvent.AnalyticsEventFactory.create(
                    "remove-ads"
                )
            )
        }

        override fun onAdditionalForecastClicked() {
            callback.onUnlockForecastClicked("additional_24hr_forecast")
            Analytics.log(
                AnalyticsEvent.AnalyticsEventFactory.create(
                    "additional-forecast"
                )
            )
        }

        override fun onLiveRadarClicked() {
            val radarItem = model as RadarItem
            callback.onRadarClicked(radarItem)
        }

        /**
         * Asks the host whether ads may be shown.
         */
        override fun isAdsEnabled() = callback.canShowAds()
    }

    /**
     * Bound into each layout as the listener variable and implemented by WeatherNewsHolder, which
     * handles taps and tab switches.
     */
    interface NewsHolderListener {

        fun onRemoveAdsBarDismissed()

        fun onNewsTabClicked()

        fun selectWeatherNewsTab()

        fun selectAllNewsTab()

        fun onWeatherAlertClicked()

        fun onRemoveAdsClicked()

        fun onAdditionalForecastClicked()

        fun onLiveRadarClicked()

        fun onWeatherTabClicked()

        fun selectForecastTab(tag: String)

        fun isAdsEnabled(): Boolean

    }

    /**
     * Supplied by the host, which gives user and display state and handles the actions raised by
     * the rows.
     */
    interface NewsRowListenersCallback {

        fun onRadarClicked(radar: RadarItem)

        fun canShowAds(): Boolean

        fun onToggleUnit()

        fun getTemperatureUnit(): String

        fun onShareForecast()

        fun onRemoveAdsClicked()

        fun onEnableLocationClicked()

        fun getUserPremiumStatus(): Boolean

        fun onItemClicked(viewType: ViewType)

        fun onUnlockForecastClicked(source: String)

    }

}
