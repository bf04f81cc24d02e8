/*
 * Runs each listed layout through the same steps under Robolectric: inflate it through
 * DataBindingUtil, compare the binding class the mapper returns, set the variables its adapter
 * sets, execute pending bindings, then check what it shows or does when clicked. Each Case carries
 * a bind step and a check step, and both share one call list that the recording listeners append
 * to. The check also gets every text under the root as it stands after binding. A second test
 * binds a sun card whose sunrise equals its sunset.
 */
package velbelio

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.android.myweather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velbelio.BindingTestSupport.context
import velbelio.BindingTestSupport.current
import velbelio.BindingTestSupport.day
import velbelio.BindingTestSupport.forecast
import velbelio.BindingTestSupport.hour
import velbelio.BindingTestSupport.inflate
import velbelio.BindingTestSupport.layOut
import velbelio.BindingTestSupport.news
import velbelio.BindingTestSupport.recorder
import velbelio.BindingTestSupport.texts

/**
 * Every layout of WeatherDataBinderMapper inflates through DataBindingUtil into its binding, takes
 * its variables under the BR ids its adapter sets them with, and shows the model set on it.
 */
@RunWith(RobolectricTestRunner::class)
class BindingMapperTest {

    /**
     * The bind step gets the fresh binding and the mutable call list. The check step gets the
     * binding, the texts collected after executePendingBindings and the same list. Both return
     * Any? so that assertion lambdas and function references such as ::forecastShown fit.
     */
    private class Case(val layout: Int, val type: Class<out ViewDataBinding>, val bind: (ViewDataBinding, MutableList<String>) -> Any?,
                       val check: (ViewDataBinding, List<String>, List<String>) -> Any?)

    /**
     * Each call on these proxies appends the method name, plus its first argument in parentheses
     * when there is one, to the given list.
     */
    private fun holderListener(calls: MutableList<String>) = recorder(WeatherNewsAdapter.NewsHolderListener::class.java, calls)
    private fun menuListener(calls: MutableList<String>) = recorder(SavedLocationAdapter.MenuItemClickListener::class.java, calls)

    /** As WeatherNewsAdapter binds a feed row. */
    private fun feedRow(model: ViewType, fiveDays: Boolean = true) = { b: ViewDataBinding, calls: MutableList<String> ->
        assertTrue(b.setVariable(BR.model, model))
        b.setVariable(BR.listener, holderListener(calls))
        b.setVariable(BR.temperatureUnit, "°C")
        b.setVariable(BR.newsItemClickListener, recorder(NewsFeedAdapter.OnNewsClickListener::class.java, calls))
        b.setVariable(BR.isFiveDayForecast, fiveDays)
        b.setVariable(BR.callback, recorder(WeatherNewsAdapter.NewsRowListenersCallback::class.java, calls))
    }

    /** As ForecastItemAdapter binds a forecast row. */
    private fun forecastRow(model: ViewType) = { b: ViewDataBinding, calls: MutableList<String> ->
        assertTrue(b.setVariable(BR.viewType, model))
        assertTrue(b.setVariable(BR.unit, "°C"))
        b.setVariable(BR.clickListener, holderListener(calls))
        b.setVariable(BR.position, 0)
    }

    /** As SavedLocationAdapter binds a drawer row. */
    private fun drawerRow(model: ViewType?) = { b: ViewDataBinding, calls: MutableList<String> ->
        if (model != null) assertTrue(b.setVariable(BR.viewType, model))
        b.setVariable(BR.eventListener, menuListener(calls))
        b.setVariable(BR.unit, "°C")
    }

    /** As NewsFeedAdapter binds a news row. */
    private fun newsRow(model: ViewType) = { b: ViewDataBinding, calls: MutableList<String> ->
        assertTrue(b.setVariable(BR.viewModel, model))
        b.setVariable(BR.clickListener, recorder(NewsFeedAdapter.OnNewsClickListener::class.java, calls))
        b.setVariable(BR.parentCallback, recorder(WeatherNewsAdapter.NewsRowListenersCallback::class.java, calls))
        b.setVariable(BR.newsHolderListener, holderListener(calls))
    }

    /**
     * Bind step for layouts that take no variables in these cases.
     */
    private val none = { _: ViewDataBinding, _: MutableList<String> -> }
    /**
     * `in` on a List compares whole elements, so each expected string must equal the full text of
     * one TextView. For example, "21" passes only if some view shows exactly "21", not "21°".
     */
    private fun shows(vararg expected: String) = { _: ViewDataBinding, texts: List<String>, _: List<String> ->
        expected.forEach { assertTrue("$it in $texts", it in texts) }
    }
    /**
     * The click comes after executePendingBindings, so listeners set through variables are already
     * attached. Only recorded names starting with "on" are compared, in order, so other calls the
     * proxies received while binding do not count.
     */
    private fun clicking(view: (ViewDataBinding) -> View, vararg expected: String) = { b: ViewDataBinding, _: List<String>, calls: List<String> ->
        view(b).performClick()
        assertEquals(expected.toList(), calls.filter { it.startsWith("on") })
    }

    /**
     * Positional arguments; the sixth (true) is the selected flag that the rules test toggles. The
     * drawer cases expect the temperature 15.2 to show as "15 °C".
     */
    private val saved = SavedLocation(48.85, 2.35, "Paris", 15.2, "clear-day", true, false)
    /**
     * The expected moon label is read from the string resource that MoonPhase maps phase 0.5 to,
     * so the cases do not hard-code its text. The !! fails the class at setup if no resource is
     * mapped for 0.5.
     */
    private val moon = context.getString(MoonPhase.nameForPhase(0.5)!!)

    /**
     * One Case per layout. The test asserts that there are 37, so a layout dropped from the list
     * is caught.
     */
    private val cases = listOf(
        Case(R.layout.location_permission_view, LocationPermissionBinding::class.java, none) { _, _, _ -> },
        Case(R.layout.row_item_ad, RowItemAdBinding::class.java, none) { _, _, _ -> },
        Case(R.layout.row_item_feed_ad_view, RowItemFeedAdBinding::class.java, none) { _, _, _ -> },
        Case(R.layout.view_current_weather, WeatherDetailBindingImpl::class.java, feedRow(current()), shows("21", "55%", "7")),
        Case(R.layout.view_current_weather_option_1, WeatherDetailAltBindingImpl::class.java, feedRow(current()), shows("21", "Light rain, 12°C / 25°C")),
        Case(R.layout.view_current_weather_option_2, WeatherCurrentBindingImpl::class.java, feedRow(current()), shows("21", "20 °C", "55%", "30%", "High")),
        Case(R.layout.view_daily_weather_item, DailyForecastBindingImpl::class.java, forecastRow(day(0)), shows("25 ", "12 ")),
        Case(R.layout.view_daily_weather_item_option_1, ForecastDetailBindingImpl::class.java, forecastRow(day(1)), shows("Clear sky")),
        Case(R.layout.view_daily_weather_item_option_2, ForecastItemBinding::class.java, forecastRow(day(2)), shows("Clear sky")),
        Case(R.layout.view_drawer_current_location_item, ToggleItemBinding::class.java, drawerRow(saved), shows("Paris")),
        Case(R.layout.view_drawer_current_location_item_option_1, SettingItemBinding::class.java, drawerRow(saved), shows("Paris", "15 °C")),
        Case(R.layout.view_drawer_footer, PrivacyTermsBinding::class.java, footer()) { b, texts, calls ->
            assertEquals(listOf(R.id.guideline1, R.id.guideline2), (b as PrivacyTermsBaseBinding).let { listOf(it.guideline1.id, it.guideline2.id) })
            // Reuses the clicking check by invoking the lambda it returns with the same three
            // arguments, after the guideline assertions.
            clicking({ it.root.findViewById(R.id.tv_celsius) }, "onClick(tv_celsius)")(b, texts, calls) },
        Case(R.layout.view_drawer_footer_option_1, SettingsMenuBinding::class.java, footer(), clicking({ it.root.findViewById(R.id.tv_rate_the_app) }, "onClick(tv_rate_the_app)")),
        Case(R.layout.view_drawer_header_new, HeaderBinding::class.java, drawerRow(null), clicking({ (it as HeaderBinding).primaryText }, "onEditClicked")),
        Case(R.layout.view_drawer_menu_item, CityItemImplBinding::class.java, drawerRow(saved), shows("Paris", "15 °C")),
        Case(R.layout.view_drawer_menu_item_option_1, CityItemAltImplBinding::class.java, drawerRow(saved), shows("Paris", "15 °C")),
        Case(R.layout.view_drawer_section_header, TitleLabelBinding::class.java, drawerRow(SectionHeader("Saved locations")), shows("Saved locations")),
        Case(R.layout.view_forecast_item, ForecastDetailBindingImpl2::class.java, feedRow(forecast()), ::forecastShown),
        Case(R.layout.view_forecast_item_option_1, ForecastCompactBindingImpl::class.java, feedRow(forecast()), ::forecastShown),
        Case(R.layout.view_forecast_item_option_2, ForecastHeaderBindingImpl::class.java, feedRow(forecast()), ::forecastShown),
        Case(R.layout.view_hourly_weather_item, ForecastItemBindingImpl::class.java, forecastRow(hour(0)), shows("18 °C")),
        Case(R.layout.view_hourly_weather_item_option_1, ForecastItemCompactBindingImpl::class.java, forecastRow(hour(1)), shows("19 °C")),
        Case(R.layout.view_hourly_weather_item_option_2, ForecastRowBinding::class.java, forecastRow(hour(2)), shows("20 °C")),
        Case(R.layout.view_location_item, LocationTextBinding::class.java, { b, _ -> assertTrue(b.setVariable(BR.item, Locations("Paris", listOf("48.85", "2.35", "France")))) }, shows("Paris, France")),
        Case(R.layout.view_my_weather_new, MainWeatherBinding::class.java, none) { b, _, _ ->
            assertTrue((b as MainScreenBinding).footerView.binding is PrivacyTermsBaseBinding) },
        Case(R.layout.view_myacc, SubscriptionMenuItemBinding::class.java, { b, _ -> assertTrue(b.setVariable(BR.model, MyAccountItem())) }, shows("Remove ads")),
        Case(R.layout.view_news_item, NewsCardBinding::class.java, newsRow(news(1)), shows("Storm hits the coast 1")),
        Case(R.layout.view_news_parent_item, NewsFeedBinding::class.java,
                feedRow(NewsResponse(NewsFeedResponse(newsFeeds = listOf(news(7))), NewsFeedResponse(newsFeeds = listOf(news(2), news(3)))))) { b, _, _ ->
            val list = (b as NewsFeedBinding).recyclerView
            // The texts passed in were collected before layout, so this check lays the root out
            // itself to make the inner list create its rows.
            layOut(b.root)
            // The model's first feed holds news 7 and the second holds news 2 and 3. A count of 2
            // together with story 3's title shows the list is filled from the second feed.
            assertEquals(2, list.adapter!!.itemCount)
            assertTrue(texts(list).toString(), "Storm hits the coast 3" in texts(list))
        },
        Case(R.layout.view_news_row_item, FeedNewsBinding::class.java, newsRow(news(4)), shows("Storm hits the coast 4", "Weather")),
        Case(R.layout.view_news_row_item_option_2, CategoryNewsBinding::class.java, newsRow(news(5)), shows("Storm hits the coast 5")),
        Case(R.layout.view_news_row_large_item, NewsLargeBindingAltImpl::class.java, newsRow(news(6)), shows("Storm hits the coast 6")),
        Case(R.layout.view_news_row_large_item_option_2, NewsLargeBindingImpl::class.java, newsRow(news(7)), shows("Storm hits the coast 7")),
        Case(R.layout.view_radar, MapCardBindingImpl::class.java, feedRow(RadarItem()), clicking({ (it as MapCardBinding).container }, "onLiveRadarClicked")),
        Case(R.layout.view_remove_ads_item, RemoveAdsBindingImpl::class.java, feedRow(RemoveAdsItem()), clicking({ (it as RemoveAdsBinding).removeAdsContainer }, "onRemoveAdsClicked")),
        Case(R.layout.view_sun_moon, SunMoonCardBindingImpl::class.java, feedRow(SunState(1_700_020_000L, 1_700_060_000L, 0.5, 1_700_040_000L, "UTC")), shows(moon)),
        Case(R.layout.view_sun_moon_option_2, SunMoonBinding::class.java, feedRow(SunState(1_700_020_000L, 1_700_060_000L, 0.5, 1_700_040_000L, "UTC")), shows(moon)),
        Case(R.layout.view_weather_alert_item, AlertItemBinding::class.java, feedRow(WeatherAlert()), clicking({ (it as AbstractAlertBinding).alertButton }, "onWeatherAlertClicked")),
    )

    /** The drawer footer's labels all go to the one click listener DrawerFooterView sets. */
    private fun footer() = { b: ViewDataBinding, calls: MutableList<String> ->
        assertTrue(b.setVariable(BR.viewTypeSeven, View.OnClickListener { calls += "onClick(" + it.resources.getResourceEntryName(it.id) + ")" }))
    }

    /**
     * Shared check for the three forecast-item layouts. Like the news parent check, it ignores the
     * pre-layout texts and lays the root out so the inner daily list creates its rows.
     */
    private fun forecastShown(b: ViewDataBinding, texts: List<String>, calls: List<String>) {
        layOut(b.root)
        // The three bindings expose dailyList and container through different types. The else cast
        // fails the test if a binding is none of them.
        val (daily, unlock) = when (b) {
            is ForecastDetailBinding -> b.dailyList to b.container
            is TabbedListBaseBinding -> b.dailyList to b.container
            else -> (b as ForecastHeaderBinding).dailyList to b.container
        }
        // forecast() defaults to premium=false and reward=false, so the unlock offer must be
        // visible.
        assertEquals(View.VISIBLE, unlock.visibility)
        // forecast() holds 8 days, yet with isFiveDayForecast set true only 5 DailyWeatherItem
        // entries are expected in the inner adapter.
        assertEquals(5, (daily.adapter as ForecastItemAdapter).forecastList.count { it is DailyWeatherItem })
        // Layouts differ in what a day row shows: either day 0's maximum 25.0 as "25 " (with a
        // trailing space) or its status "Clear sky".
        assertTrue(texts(daily).toString(), "25 " in texts(daily) || "Clear sky" in texts(daily))
    }

    @Test
    fun theSunCardOfADayWhoseSunNeitherRisesNorSetsStillShowsTheMoon() {
        // A SunState whose sunrise and sunset are the same second, bound the way the feed binds
        // it.
        val binding = inflate(R.layout.view_sun_moon)
        feedRow(SunState(1_700_020_000L, 1_700_020_000L, 0.5, 1_700_040_000L, "UTC"))(binding, mutableListOf())
        // Bindings apply only after pending bindings execute, so without this call the texts would
        // not yet hold the model.
        binding.executePendingBindings()
        assertTrue(moon in texts(binding.root))
    }

    @Test
    fun everyMapperLayoutInflatesAndShowsItsModel() {
        // Guards the size of the table, so removing a case fails here rather than passing
        // silently.
        assertEquals(37, cases.size)
        for (case in cases) {
            val calls = mutableListOf<String>()
            // Each case gets a fresh binding and a fresh call list, so no recorded calls leak
            // between layouts.
            val binding = inflate(case.layout)
            // The layout's resource entry name is the assertion message, so a mismatch names the
            // layout that inflated into the wrong class.
            assertEquals(context.resources.getResourceEntryName(case.layout), case.type, binding.javaClass)
            case.bind(binding, calls)
            binding.executePendingBindings()
            // Texts are gathered after binding but before any layout, so checks that need the rows
            // of inner lists lay out and read those lists themselves.
            case.check(binding, texts(binding.root), calls)
        }
    }
}
