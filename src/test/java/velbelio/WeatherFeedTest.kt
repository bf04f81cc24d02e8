package velbelio

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.welrovan.android.Screens
import com.welrovan.android.myweather.customviews.DrawerFooterView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.android.myweather.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.BindingTestSupport.context
import velbelio.BindingTestSupport.layOut
import velbelio.BindingTestSupport.news
import velbelio.BindingTestSupport.recorder
import velbelio.BindingTestSupport.texts
import velbelio.BindingTestSupport.weatherFromServer
import velbelio.NewsTestSupport.remoteConfig

/** The sidebar's weather feed, WeatherNewsAdapter, over the weather the local server gives for Berlin. */
@RunWith(RobolectricTestRunner::class)
class WeatherFeedTest {

    @get:Rule val screens = Screens()

    private val calls = mutableListOf<String>()

    /** The reward state is an app singleton that outlives each test's Application. */
    @Before
    fun noForecastReward() = RewardAdEligibility.disable(RewardType.ADDITIONAL_FORECAST_REWARD)
    private val weatherNews = NewsFeedResponse(newsFeeds = listOf(news(1), news(2)))
    private val allNews = NewsFeedResponse(newsFeeds = listOf(news(10), news(11), news(12)))

    private fun feed(premium: Boolean): Pair<WeatherNewsAdapter, RecyclerView> {
        val adapter = WeatherNewsAdapter(context, recorder(WeatherNewsAdapter.NewsRowListenersCallback::class.java, calls, "°C", premium),
                recorder(NewsFeedAdapter.OnNewsClickListener::class.java, calls))
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // In a window, as in the sidebar: bindings rebind on the next frame only while attached.
        screens.build(Activity::class.java).setup().get().setContentView(list)
        adapter.setWeatherInfo(weatherFromServer(52.52, 13.405))
        adapter.setNews(NewsResponse(allNews, weatherNews))
        show(list)
        return adapter to list
    }

    /** Runs the pending frame (bindings rebind on the next frame) and lays the feed out again. */
    private fun show(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        layOut(list)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        layOut(list)
    }

    private fun rows(list: RecyclerView): List<ViewDataBinding> = (0 until list.adapter!!.itemCount).map {
        (list.findViewHolderForAdapterPosition(it) as WeatherNewsAdapter.WeatherNewsHolder).binding
    }

    private inline fun <reified T> row(list: RecyclerView) = rows(list).filterIsInstance<T>().single()

    @Test
    fun feedShowsCurrentForecastSunMoonAndNewsAndTogglesDaysAndNewsTabs() {
        val (adapter, list) = feed(premium = false)

        assertEquals(listOf(WeatherDetailBindingImpl::class.java, ForecastDetailBindingImpl2::class.java, RemoveAdsBindingImpl::class.java,
                SunMoonCardBindingImpl::class.java, NewsFeedBinding::class.java), rows(list).map { it.javaClass })
        // Current conditions: 30 - 52.52 / 2 = 3.74 °C, the day's low and high copied from the first day.
        val current = row<WeatherDetailBindingImpl>(list)
        assertEquals("4", current.titleText.text.toString())
        assertTrue(texts(current.root).toString(), "Cloudy, -1°C / 9°C" in texts(current.root))
        assertEquals(context.getString(MoonPhase.nameForPhase(0.0)!!), row<SunMoonCardBindingImpl>(list).infoView1.text.toString())

        // Five days first; the 8-day tab shows the server's eight days, the 5-day tab five again.
        val forecast = row<ForecastDetailBindingImpl2>(list)
        fun days() = (forecast.dailyList.adapter as ForecastItemAdapter).forecastList.size
        assertEquals(5, days())
        // The server's 48 hours start at the hour already begun, which the feed drops as past; the rest are cut to 25.
        assertEquals(25, (forecast.hourlyList.adapter as ForecastItemAdapter).forecastList.size)
        assertEquals(View.VISIBLE, forecast.container.visibility)
        forecast.tabLayout.getTabAt(1)!!.select()
        show(list)
        assertEquals(8, days())
        forecast.tabLayout.getTabAt(0)!!.select()
        show(list)
        assertEquals(5, days())

        // News: weather news first; the all-news tab swaps the list, the weather-news tab swaps it back.
        val newsRow = row<NewsFeedBinding>(list)
        fun titles() = (newsRow.recyclerView.adapter as NewsFeedAdapter).items.map { (it as NewsFeed).title }
        assertEquals(listOf("Storm hits the coast 1", "Storm hits the coast 2"), titles())
        newsRow.primaryText.performClick()
        assertEquals(listOf("Storm hits the coast 10", "Storm hits the coast 11", "Storm hits the coast 12"), titles())
        newsRow.secondaryText.performClick()
        assertEquals(listOf("Storm hits the coast 1", "Storm hits the coast 2"), titles())

        // Row clicks reach the sidebar: the temperature toggles the unit, the bar opens the premium offer.
        current.titleText.performClick()
        row<RemoveAdsBindingImpl>(list).removeAdsContainer.performClick()
        assertEquals(listOf("onToggleUnit", "onRemoveAdsClicked"), calls.filter { it.startsWith("on") })

        // The alert row goes in after the current conditions and comes out again.
        adapter.showAlert()
        show(list)
        assertEquals(AlertItemBinding::class.java, rows(list)[1].javaClass)
        adapter.hideAlert()
        show(list)
        assertFalse(rows(list).any { it is AlertItemBinding })
    }

    @Test
    fun theAllNewsTabStaysChosenWhenTheFeedIsRedrawn() {
        val (adapter, list) = feed(premium = false)
        row<NewsFeedBinding>(list).primaryText.performClick()
        adapter.refresh()
        show(list)
        val newsRow = row<NewsFeedBinding>(list)
        assertEquals(listOf("Storm hits the coast 10", "Storm hits the coast 11", "Storm hits the coast 12"),
                (newsRow.recyclerView.adapter as NewsFeedAdapter).items.map { (it as NewsFeed).title })
    }

    @After
    fun configAsItWas() = remoteConfig(emptyMap())

    @Test
    fun radarCardShowsWhenRemoteConfigEnablesItAndOpensTheRadar() {
        remoteConfig(mapOf("enable_live_radar" to "true"))
        val (_, list) = feed(premium = false)
        val radar = row<MapCardBindingImpl>(list)
        assertEquals(3, rows(list).indexOf(radar))
        radar.container.performClick()
        assertEquals(listOf("onRadarClicked"), calls.map { it.substringBefore("(") }.filter { it.startsWith("on") })
    }

    @Test
    fun drawerFooterSwitchesTheUnitAndReportsShareAndRate() {
        val footer = DrawerFooterView(context)
        footer.setCallback(recorder(DrawerFooterView.Callback::class.java, calls))
        // The labels get their click listener on the binding's first frame in a window.
        screens.build(Activity::class.java).setup().get().setContentView(footer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val celsius = footer.findViewById<TextView>(R.id.tv_celsius)
        val fahrenheit = footer.findViewById<TextView>(R.id.tv_fahrenheit)
        assertTrue(fahrenheit.isActivated)
        celsius.performClick()
        assertEquals(true to false, celsius.isActivated to fahrenheit.isActivated)
        fahrenheit.performClick()
        assertEquals(false to true, celsius.isActivated to fahrenheit.isActivated)
        footer.findViewById<View>(R.id.tv_share_with_friends).performClick()
        footer.findViewById<View>(R.id.tv_rate_the_app).performClick()
        assertEquals(listOf("onUnitChanged(true)", "onUnitChanged(false)", "onShareWithFriends", "onRateTheApp"), calls)
    }

    @Test
    fun removeAdsBarStaysDismissedAndPremiumUsersGetNoBarNorAlert() {
        val (adapter, list) = feed(premium = false)
        row<RemoveAdsBindingImpl>(list).adsIcon.performClick()
        show(list)
        assertFalse(rows(list).any { it is RemoveAdsBindingImpl })
        adapter.refresh()
        show(list)
        assertFalse(rows(list).any { it is RemoveAdsBindingImpl })

        val (premiumAdapter, premiumList) = feed(premium = true)
        premiumAdapter.showAlert()
        show(premiumList)
        assertEquals(listOf(WeatherDetailBindingImpl::class.java, ForecastDetailBindingImpl2::class.java,
                SunMoonCardBindingImpl::class.java, NewsFeedBinding::class.java), rows(premiumList).map { it.javaClass })
    }
}
