/*
 * Builds Retrofit clients once and serves the news and weather calls through them as a single
 * shared instance. The init block sets up two OkHttp builders with 30-second timeouts and a
 * logging interceptor that records full bodies. It then makes one Retrofit per service, and each
 * base URL comes from ServerUrls.onThisMachine given a path and a full address. getNewsArticles
 * and getWeather each create a service proxy from their Retrofit and return a Call that the caller
 * still has to execute.
 */
package velbelio

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit

class NewsApiClient : NewsApi, WeatherApi2 {
    private val newsRetrofit: Retrofit
    private val geoRetrofit: Retrofit
    private val weatherRetrofit: Retrofit

    /**
     * A new proxy is created on every call; the Call it returns has not run yet.
     */
    override fun getNewsArticles(queryMap: MutableMap<String, String>): Call<NewsResponse2> {
        val o = newsRetrofit.create(NewsApi::class.java)
        return o.getNewsArticles(queryMap)
    }

    override fun getWeather(queryMap: Map<String, String>): Call<WeatherResponse> {
        val o = weatherRetrofit.create(WeatherApi2::class.java)
        return o.getWeather(queryMap)
    }
    /**
     * The three Retrofit fields are assigned only here, so the override methods depend on this
     * block having finished.
     */
    init {
        val interceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and full body of every request and response on both clients.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        val weatherBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        val newsClient: OkHttpClient.Builder = OkHttpClient.Builder()
        newsClient.connectTimeout(30L, TimeUnit.SECONDS)
        newsClient.connectTimeout(30L, TimeUnit.SECONDS)
        newsClient.readTimeout(30L, TimeUnit.SECONDS)
        newsClient.writeTimeout(30L, TimeUnit.SECONDS)
        newsClient.addInterceptor(interceptor)
        // The geo and weather Retrofits each build their own OkHttpClient from this builder, but
        // both share these settings.
        weatherBuilder?.apply {
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
            addInterceptor(interceptor)
        }
        newsRetrofit = Retrofit.Builder().baseUrl(ServerUrls.onThisMachine("HomePageExtension/", "https://hapi.contentfeed.example/HomePageExtension/"))
                .client(newsClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        geoRetrofit = Retrofit.Builder().baseUrl(ServerUrls.onThisMachine("geoplugin/", "http://www.geoplugin.net/"))
                .client(weatherBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        // The weather base URL is read from Remote Config once, when the single instance is built,
        // so later config changes do not reach this client.
        weatherRetrofit = Retrofit.Builder().baseUrl(ServerUrls.onThisMachine("apps/", FirebaseRemoteConfig.getInstance().getString("weather_card_base_url")))
                .client(weatherBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    companion object {
        /**
         * Created when the companion is first initialized, and getInstance always returns this
         * same object.
         */
        private val INSTANCE = NewsApiClient()

        @JvmStatic
        fun getInstance(): NewsApiClient = INSTANCE
    }
}
