/*
 * Pins the exact rules the bindings apply. These cover Celsius and Fahrenheit text, UV words and
 * small wind values, and what the premium and reward flags hide. They also cover the account row
 * label, the selection state in drawer rows, the sidebar news adapter's row cap and remote-config
 * layout, the 25-hour cut of the hourly forecast, and daily status texts. Most tests inflate one
 * layout, set a few variables, execute pending bindings and read named views directly. The
 * forecast reward is process-wide state, so @Before turns it off, and the hourly test turns it off
 * again after enabling it.
 */
package velbelio

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.android.myweather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.BindingTestSupport.context
import velbelio.BindingTestSupport.current
import velbelio.BindingTestSupport.forecast
import velbelio.BindingTestSupport.hour
import velbelio.BindingTestSupport.inflate
import velbelio.BindingTestSupport.recorder
import velbelio.BindingTestSupport.weatherFromServer
import velbelio.NewsTestSupport.remoteConfig

/** The rules the bindings carry: text formats, what flags show or hide, premium and reward states. */
@RunWith(RobolectricTestRunner::class)
class BindingRulesTest {

    /** The reward state is an app singleton that outlives each test's Application. */
    @Before
    fun noForecastReward() = RewardAdEligibility.disable(RewardType.ADDITIONAL_FORECAST_REWARD)

    /**
     * Sets only the model and the unit, the two variables the text checks depend on, and executes
     * the bindings at once so callers can read views directly.
     */
    private fun currentRow(weather: CurrentWeather, unit: String) = (inflate(R.layout.view_current_weather_option_2) as WeatherCurrentBindingImpl).apply {
        setVariable(BR.model, weather)
        setVariable(BR.temperatureUnit, unit)
        executePendingBindings()
    }

    @Test
    fun textFormatsFollowTheUnitAndTheRangesOfTheValues() {
        val celsius = currentRow(current(), "°C")
        // From current(): 21.4 shows "21", feels-like 19.6 shows "20 °C", the summary is
        // capitalised and joined with the 12/25 range, humidity 0.55 shows "55%", precipitation
        // 0.3 shows "30%", and wind 3.0 shows "7".
        assertEquals(listOf("21", "20 °C", "Light rain, 12°C / 25°C", "55%", "30%", "7"), listOf(celsius.tvDestinationName, celsius.tvFeelsLikeValue,
                celsius.tvSubDestinationName, celsius.tvHumidityValue, celsius.tvPrecipitation, celsius.tvWindSpeedValue).map { it.text.toString() })
        // Fahrenheit is converted before rounding: 21.4 °C is 70.52 °F, shown "71". Likewise 19.6
        // becomes 67.28 ("67"), 12 becomes 53.6 ("54") and 25 becomes 77.
        val fahrenheit = currentRow(current(), "°F")
        assertEquals(listOf("71", "67 °F", "Light rain, 54°F / 77°F"),
                listOf(fahrenheit.tvDestinationName, fahrenheit.tvFeelsLikeValue, fahrenheit.tvSubDestinationName).map { it.text.toString() })

        // UV index words by range, and wind under 1 mph with one decimal.
        assertEquals(listOf("", "Moderate", "High", "Very High", "Extreme"),
                listOf(2, 3, 6, 8, 11).map { uv -> currentRow(current().apply { uvIndex = uv }, "°C").tvUVIndexLevel.text.toString() })
        // Wind speed 0.2 is expected as "0.4", keeping one decimal.
        assertEquals("0.4", currentRow(current().apply { windSpeed = 0.2 }, "°C").tvWindSpeedValue.text.toString())

        // hour(0) is 18.0 °C, which is 64.4 °F, shown "64 °F".
        val hourly = inflate(R.layout.view_hourly_weather_item) as ForecastItemBindingImpl
        hourly.setVariable(BR.viewType, hour(0))
        hourly.setVariable(BR.unit, "°F")
        hourly.executePendingBindings()
        assertEquals("64 °F", hourly.temperatureText.text.toString())

        // A day's row shows the icon of its weather code.
        val daily = inflate(R.layout.view_daily_weather_item) as DailyForecastBindingImpl
        daily.setVariable(BR.viewType, BindingTestSupport.day(0))
        daily.setVariable(BR.unit, "°C")
        daily.executePendingBindings()
        // The Robolectric shadow records which drawable resource created the icon. day(0) has the
        // icon code "01d".
        assertEquals(R.drawable.ic_clear_sky, shadowOf(daily.ivIcon.drawable).createdFromResId)

        val place = inflate(R.layout.view_location_item) as LocationTextBinding
        // The third entry is a blank country. The text must then be just the name, without the ",
        // France" style suffix seen in the mapper test.
        place.setVariable(BR.item, Locations("Paris", listOf("48.85", "2.35", " ")))
        place.executePendingBindings()
        assertEquals("Paris", place.addressView.text.toString())
    }

    @Test
    fun flagsDecideHeadersUnlockOfferAccountRowAndSelection() {
        // Tries both flagged forecast layouts with neither flag, premium only, and reward only.
        for (layout in listOf(R.layout.view_forecast_item_option_1, R.layout.view_forecast_item_option_2)) {
            for ((premium, reward) in listOf(false to false, true to false, false to true)) {
                val row = inflate(layout)
                row.setVariable(BR.model, forecast(premium, reward))
                row.setVariable(BR.listener, recorder(WeatherNewsAdapter.NewsHolderListener::class.java, mutableListOf()))
                row.setVariable(BR.temperatureUnit, "°C")
                row.setVariable(BR.isFiveDayForecast, true)
                row.executePendingBindings()
                // The two layouts expose the header and the container through different binding
                // types.
                val (header, unlock) = if (row is ForecastDetailBinding) row.headerText to row.container else (row as ForecastHeaderBinding).headerText to row.container
                val state = "premium=$premium reward=$reward"
                // The compact layout names the hours the premium forecast covers in its header.
                if (row is ForecastCompactBindingImpl) {
                    assertEquals(state, context.getString(if (premium) R.string.forecast_48 else R.string.forecast_24), header.text.toString())
                }
                // The unlock offer is hidden as soon as either premium or the reward is set.
                assertEquals(state, if (premium || reward) View.GONE else View.VISIBLE, unlock.visibility)
            }
        }

        val account = inflate(R.layout.view_myacc) as SubscriptionMenuItemBinding
        // The premium flag switches the label from "Remove ads", expected in the mapper test, to
        // "Manage subscription".
        account.setVariable(BR.model, MyAccountItem().apply { premium = true })
        account.executePendingBindings()
        assertEquals("Manage subscription", account.textView.text.toString())

        for (selected in listOf(true, false)) {
            val city = inflate(R.layout.view_drawer_menu_item) as CityItemImplBinding
            // The sixth argument is the selected flag, which must drive isActivated on the row,
            // the icon and the title alike.
            city.setVariable(BR.viewType, SavedLocation(48.85, 2.35, "Paris", 15.2, "clear-day", selected, false))
            city.setVariable(BR.unit, "°C")
            city.executePendingBindings()
            assertEquals(selected, city.rootLayout.isActivated)
            assertEquals(selected, city.iconView.isActivated)
            assertEquals(selected, city.titleText.isActivated)
        }
    }

    @Test
    fun sidebarNewsListKeepsAtMost20RowsAndTheUiOptionsUseTheLargeRow() {
        val calls = mutableListOf<String>()
        val adapter = NewsFeedAdapter(recorder(NewsFeedAdapter.OnNewsClickListener::class.java, calls),
                recorder(WeatherNewsAdapter.NewsRowListenersCallback::class.java, calls), recorder(WeatherNewsAdapter.NewsHolderListener::class.java, calls))
        // 25 stories are capped to 20 rows.
        adapter.updateItems((1L..25L).map { BindingTestSupport.news(it) })
        assertEquals(20, adapter.itemCount)
        // A later non-empty update replaces the rows rather than adding to them.
        adapter.updateItems((1L..4L).map { BindingTestSupport.news(it) })
        assertEquals(4, adapter.itemCount)
        // An empty update leaves the previous 4 rows in place.
        adapter.updateItems(emptyList())
        assertEquals(4, adapter.itemCount)
        // Without remote config, rows use the plain news card.
        assertEquals(R.layout.view_news_item, adapter.getItemViewType(0))
        try {
            // The option value picks one large-row layout for every row. The finally block clears
            // the config so later tests see the default layout.
            remoteConfig(mapOf("sidebar_weather_ui_option" to "1"))
            assertEquals(listOf(R.layout.view_news_row_large_item), (0 until 4).map { adapter.getItemViewType(it) }.distinct())
            remoteConfig(mapOf("sidebar_weather_ui_option" to "2"))
            assertEquals(listOf(R.layout.view_news_row_large_item_option_2), (0 until 4).map { adapter.getItemViewType(it) }.distinct())
        } finally {
            remoteConfig(emptyMap())
        }
    }

    @Test
    fun hourlyForecastIsCutTo25HoursWithoutPremiumOrTheForecastReward() {
        // Fetches real weather through the app's repository, so this test needs the local server
        // that BindingTestSupport.weatherFromServer talks to.
        val weather = weatherFromServer(52.52, 13.405)
        // In epoch seconds, one hour from now, so every generated hour lies in the future.
        val next = System.currentTimeMillis() / 1000 + 3_600
        /** The hours the forecast row lists, and whether it offers to unlock more. */
        fun hoursShown(premium: Boolean): Pair<Int, Boolean> {
            // Replaces the hourly data on each call with 48 hours, 3,600 seconds apart.
            weather.hourly = Hourly((0 until 48).map { hour(0).apply { time = next + it * 3_600L } })
            // The callback proxy answers each Boolean-returning call with premium and each
            // String-returning call with "°C".
            val adapter = WeatherNewsAdapter(context, recorder(WeatherNewsAdapter.NewsRowListenersCallback::class.java, mutableListOf(), "°C", premium),
                    recorder(NewsFeedAdapter.OnNewsClickListener::class.java, mutableListOf()))
            val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
            adapter.setWeatherInfo(weather)
            // Binds only the first forecast row, found by its view type, through a holder created
            // by hand without laying out the list.
            val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == R.layout.view_forecast_item }
            val holder = adapter.onCreateViewHolder(list, R.layout.view_forecast_item)
            adapter.onBindViewHolder(holder, position)
            val row = (holder as WeatherNewsAdapter.WeatherNewsHolder).binding as ForecastDetailBindingImpl2
            // Returns how many hours the inner list holds and whether the unlock offer shows.
            return (row.hourlyList.adapter as ForecastItemAdapter).forecastList.size to (row.container.visibility == View.VISIBLE)
        }
        // Without premium or the reward, 48 hours are cut to 25 and the offer shows.
        assertEquals(25 to true, hoursShown(premium = false))
        assertEquals(48 to false, hoursShown(premium = true))
        RewardAdEligibility.enable(RewardType.ADDITIONAL_FORECAST_REWARD)
        // The reward alone unlocks all 48 hours, just as premium does.
        assertEquals(48 to false, hoursShown(premium = false))
        // Restores the process-wide reward state for later tests.
        RewardAdEligibility.disable(RewardType.ADDITIONAL_FORECAST_REWARD)
    }

    @Test
    fun dailyRowsShowTheConditionInTheirStatusView() {
        for (layout in listOf(R.layout.view_daily_weather_item_option_1, R.layout.view_daily_weather_item_option_2)) {
            val row = inflate(layout)
            row.setVariable(BR.viewType, BindingTestSupport.day(1))
            row.setVariable(BR.unit, "°C")
            row.executePendingBindings()
            // The two layouts expose the status view through different base types. The second cast
            // fails if a binding has neither.
            val status = (row as? ForecastDetailBindingBase)?.tvWeatherStatus ?: (row as ForecastDetailAltBindingBase).tvWeatherStatus
            assertEquals("Clear sky", status.text.toString())
        }
    }

    @Test
    fun aNewsCardWithoutAnImageShowsItsTitle() {
        val card = inflate(R.layout.view_news_item) as NewsCardBinding
        // With no image URL the card must still bind its title text.
        card.setVariable(BR.model, BindingTestSupport.news(8).apply { imageUrl = null })
        card.executePendingBindings()
        assertEquals("Storm hits the coast 8", card.titleText.text.toString())
    }
}
