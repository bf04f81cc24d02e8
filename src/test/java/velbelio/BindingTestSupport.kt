/*
 * Fixtures shared by the binding and feed tests. These are a themed context, inflation through
 * DataBindingUtil, layout at a fixed phone width, collection of all visible texts, and
 * reflection-based listeners that record calls. The weather and news models use fixed epoch-second
 * times and values, so the expected strings in the tests can be worked out from them.
 * weatherFromServer builds the app's repository by hand from its generated factories and blocks on
 * one fetch.
 */
package velbelio

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.myweather.R
import dagger.internal.DoubleCheck
import java.lang.reflect.Proxy
import javax.inject.Provider
import kotlinx.coroutines.runBlocking

/** Models, inflation and recording listeners shared by the binding and weather feed tests. */
object BindingTestSupport {

    /**
     * Each access builds a new wrapper with AppTheme, so theme attributes in the layouts resolve
     * against the app's theme.
     */
    val context: Context get() = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    /** Inflates a layout the way the adapters do: through DataBindingUtil and the app's mapper. */
    fun inflate(layout: Int): ViewDataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), layout, FrameLayout(context), false)!!

    /** Lays a view out on a phone-wide screen, so the lists inside it create their rows. */
    fun layOut(view: View) {
        // Exactly 1080 px wide and at most 10,000 px tall, so nested lists can grow tall enough to
        // create their rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.AT_MOST))
        // Uses the height the measure pass chose.
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /** Every text shown under a view, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A listener of any of the adapters' interfaces that records the names of the calls it gets. */
    @Suppress("UNCHECKED_CAST")
    fun <T> recorder(type: Class<T>, calls: MutableList<String>, unit: String = "°C", premium: Boolean = false): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                calls += method.name + (args?.firstOrNull()?.let { "($it)" } ?: "")
                // Boolean-returning methods get premium and String-returning methods get unit; all
                // others get null. The Boolean check matches only the primitive boolean type.
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> premium
                    String::class.java -> unit
                    else -> null
                }
            } as T

    /**
     * Values picked so the expected texts follow directly. For example, humidity 0.55 is shown as
     * "55%" and temperature 21.4 as "21".
     */
    fun current() = CurrentWeather().apply {
        temperature = 21.4; apparentTemperature = 19.6; humidity = 0.55; windSpeed = 3.0; uvIndex = 7
        cloudCover = 0.25; precipProbability = 0.3; pressure = 1012.0; ozone = 290.5
        summary = "light rain"; icon = "10d"; precipType = "rain"; temperatureMin = 12.0; temperatureMax = 25.0
    }

    /**
     * Days are 86,400 seconds apart, and both minimum and maximum rise by one per index. Sun times
     * and moon phase 0.5 are the same for every day.
     */
    fun day(index: Int) = DailyWeatherItem().apply {
        time = 1_700_000_000L + index * 86_400L; temperatureMin = 12.0 + index; temperatureMax = 25.0 + index
        summary = "clear sky"; icon = "01d"; sunriseTime = 1_700_020_000L; sunsetTime = 1_700_060_000L; moonPhase = 0.5
    }

    /**
     * Hours are 3,600 seconds apart and warm by one degree per index, so hour(2) shows "20 °C".
     */
    fun hour(index: Int) = HourlyWeatherItem().apply {
        time = 1_700_000_000L + index * 3_600L; temperature = 18.0 + index; precipProbability = 0.2
        summary = "cloudy"; icon = "04d"
    }

    /**
     * 24 hours and 8 days; the five-day rows in the feed use only the first 5 days.
     */
    fun forecast(premium: Boolean = false, reward: Boolean = false) =
            Forecast(Hourly((0 until 24).map { hour(it) }), Daily((0 until 8).map { day(it) }), premium, reward)

    /** The weather for a place, fetched from the local server by the app's repository as WeatherView's model does. */
    fun weatherFromServer(latitude: Double, longitude: Double): WeatherInfoResponse {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A single CacheConfig is passed to every network factory that takes one.
        val network = CacheConfig()
        val contextProvider = provider<Context>(ContextFactory.create(AppContextModule(context)))
        val client = provider<okhttp3.OkHttpClient>(OkHttpClientFactory.create(network,
                provider(HttpLoggingInterceptorFactory.create(network)), provider(CacheFactory2.create(network, contextProvider)),
                provider(RequestCacheInterceptorFactory.create(network)), provider(ChuckInterceptorFactory.create(network, contextProvider))))
        val remote = provider<RemoteDataSource>(RemoteDataSourceFactory.create(provider(CacheFactory2.create(network, contextProvider)),
                provider(HomePageServiceFactory.create(network, client)), provider(ExtensionServiceFactory.create(network, client)),
                provider(GeoPluginServiceFactory.create(network, client)), provider(ApiServiceFactory.create(network, client)),
                provider(WeatherServiceFactory.create(network, client))))
        val local = provider<LocalDataSource>(LocalDataSourceFactory.create(provider(DatabaseFactory.create(PlaceholderModule(), contextProvider))))
        // The factory's result is cast to LocationRepository for its fetchCurrentWeather call.
        val repository = NewsRepositoryFactory.create(PlaceholderModule(), remote, local).get() as LocationRepository
        // Blocks the test thread until the fetch finishes. The !! fails the test when the response
        // carries no data.
        return runBlocking { repository.fetchCurrentWeather(mapOf("latitude" to latitude, "longitude" to longitude)) }.data!!
    }

    /**
     * The cast assumes each factory object implements Provider<T>. DoubleCheck.provider then makes
     * it create its value at most once.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provider(factory: Any): Provider<T> = DoubleCheck.provider(factory as Provider<T>)

    /**
     * Titles follow "Storm hits the coast <id>", the text the tests look for.
     */
    fun news(id: Long) = NewsFeed(id = id, imageUrl = "http://127.0.0.1:1/image/$id.png", title = "Storm hits the coast $id",
            category = "Weather", timestampPosted = "", targetUrl = "https://news.example/$id")
}
