package velbelio

import retrofit2.Call

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit

/**
 * One instance serves both the news and weather interfaces.
 */
class NewsApiClient : NewsApi, WeatherApi2 {
    private val newsRetrofit: grk
    private val geoRetrofit: grk
    private val weatherRetrofit: grk

    override fun getNewsArticles(queryMap: MutableMap<String, String>): Call<NewsResponse2> {
        val o = newsRetrofit.ak(NewsApi::class.java)
        return o.getNewsArticles(queryMap)
    }

    override fun getWeather(queryMap: Map<String, String>): Call<WeatherResponse> {
        val o = weatherRetrofit.ak(WeatherApi2::class.java)
        return o.getWeather(queryMap)
    }
    init {
        val interceptor = gof()
        interceptor.pe(gof.a.hmQ)
        val weatherBuilder: gls.a = gls.a()
        val newsClient: gls.a = gls.a()
        // The news and weather builders get the same 30-second values and share one interceptor.
        newsClient.e(30L, TimeUnit.SECONDS)
        newsClient.e(30L, TimeUnit.SECONDS)
        newsClient.f(30L, TimeUnit.SECONDS)
        newsClient.e(TimeUnit.SECONDS)
        newsClient.a(interceptor)
        weatherBuilder?.apply {
            e(30L, TimeUnit.SECONDS)
            f(30L, TimeUnit.SECONDS)
            e(TimeUnit.SECONDS)
            a(interceptor)
        }
        newsRetrofit = grk.a().mK("https://hapi.contentfeed.example/HomePageExtension/")
                .a(newsClient.aLO())
                .a(grp.aPm() as gqx.a)
                .aPl()
        geoRetrofit = grk.a().mK("http://www.geoplugin.net/")
                .a(weatherBuilder.aLO())
                .a(grp.aPm() as gqx.a)
                .aPl()
        // The weather base URL is read from remote config once, when the singleton is built. Later
        // config changes do not reach this client.
        weatherRetrofit = grk.a().mK(FirebaseRemoteConfig.getInstance().getString("weather_card_base_url"))
                .a(weatherBuilder.aLO())
                .a(grp.aPm() as gqx.a)
                .aPl()
    }

    companion object {
        /**
         * Built eagerly on first access to the companion, together with all three clients.
         */
        private val INSTANCE = NewsApiClient()

        @JvmStatic
        fun getInstance(): NewsApiClient = INSTANCE
    }
}
