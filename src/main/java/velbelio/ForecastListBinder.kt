/*
 * Binds forecast items to a RecyclerView through a ForecastItemAdapter. setupForecastList always
 * attaches a new adapter. setupForecastListWithAds reuses any attached adapter, builds a new item
 * list that may hold a banner ad, and diffs it against the current list with
 * ForecastTimeComparator before replacing that list.
 */
package velbelio

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object ForecastListBinder {

    /**
     * Two NewsFeed entries are the same item when their ids match, and two NewsAdItem entries are
     * the same when they are equal; mixed or other types never match.
     */
    object NewsFeedItemComparator : (ViewType, ViewType) -> Boolean {
        override fun invoke(oldNewsFeed: ViewType, newNewsFeed: ViewType): Boolean {

            return when {

                oldNewsFeed is NewsFeed && newNewsFeed is NewsFeed -> newNewsFeed.id == oldNewsFeed.id

                oldNewsFeed is NewsAdItem && newNewsFeed is NewsAdItem -> newNewsFeed == oldNewsFeed
                else -> false
            }
        }
    }


    @JvmStatic
    fun setupForecastList(recyclerView: RecyclerView, data: List<ViewType>, unit: String, viewHolderItemClickListener: WeatherNewsAdapter.NewsHolderListener) {
        // Each call attaches a new adapter, dropping the previous one and its list.
        val adapter = ForecastItemAdapter(viewHolderItemClickListener).also {
            recyclerView.adapter = it
        }
        adapter.setForecastList(data)


        adapter.setUnit(unit)



        TouchRegionTracker.addView(recyclerView)

    }
    @JvmStatic
    fun setupForecastListWithAds(recyclerView: RecyclerView, data: List<ViewType>, unit: String, showAll: Boolean, viewHolderItemClickListener: WeatherNewsAdapter.NewsHolderListener) {
        // Reuses the attached adapter so autoNotify can diff against its current list; the cast
        // throws if an adapter of another type is attached.
        val adapter: ForecastItemAdapter = if (recyclerView.adapter == null) {
            ForecastItemAdapter(viewHolderItemClickListener).also { adapter -> recyclerView.adapter = adapter }
        } else {
            recyclerView.adapter as ForecastItemAdapter
        }

        val items = mutableListOf<ViewType>().apply {
            // When showAll is true only the first five items are kept, and subList throws if data
            // holds fewer than five.
            addAll(if (showAll) data.subList(0, 5) else data)

            if (AdManager.isAdShown(FirebaseRemoteConfig.getInstance().getString("sidebar_daily_forecast_ad_unit_id"), FirebaseRemoteConfig.getInstance().getBoolean("enable_sidebar_daily_forecast_ad"))) {

                // The ad becomes the third row; add throws if fewer than two items come before it.
                add(2, FeedAdItem(FirebaseRemoteConfig.getInstance().getString("sidebar_daily_forecast_ad_unit_id"), AdSize.BANNER, FirebaseRemoteConfig.getInstance().getBoolean("enable_sidebar_daily_forecast_ad"),  "forecastfeed") )
            }
        }


        with(adapter) {
            setUnit(unit)
            // The diff must run while forecastList still holds the old items, so it comes before
            // the assignment below.
            autoNotify(forecastList, items, ForecastTimeComparator)
            forecastList = items


        }

    }


    /**
     * Daily and hourly entries match by time, so a changed forecast for the same time counts as
     * the same row; mixed or other types never match.
     */
    internal object ForecastTimeComparator : (ViewType, ViewType) -> Boolean {
        override fun invoke(oldItem: ViewType, newItem: ViewType): Boolean {
            return when {

                oldItem is DailyWeatherItem && newItem is DailyWeatherItem -> newItem.time == oldItem.time

                oldItem is DailyWeatherItem && newItem is DailyWeatherItem -> newItem == oldItem
                oldItem is HourlyWeatherItem && newItem is HourlyWeatherItem -> newItem.time == oldItem.time
                oldItem is HourlyWeatherItem && newItem is HourlyWeatherItem -> newItem == oldItem
                else -> false
            }
        }
    }
}
