/*
 * Fetches search suggestions over HTTP with OkHttp, caching responses under the app cache dir.
 * search encodes the query in the subclass's charset and gets the URL from buildUrl. It then runs
 * a blocking request and passes the body to parseSuggestions, keeping the first five results. All
 * this runs when the returned Observable is subscribed, on the caller's scheduler.
 */
package velbelio

import android.app.Application
import android.text.TextUtils
import com.welrovan.browser.search.SuggestionSource
import io.reactivex.Observable as Observable2
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

// Device language, "en" when none is set
private val languageLazy: Lazy<String> = lazy {
    // Evaluated once on first use, so a later locale change is not picked up while the process
    // lives.
    val locale = Locale.getDefault()
    val language = locale.language
    if (TextUtils.isEmpty(language)) "en" else language
}
private val language by languageLazy

// Responses may be served from the cache for one day
private val INTERVAL_DAY = TimeUnit.DAYS.toSeconds(1)
/**
 * As a network interceptor it rewrites the server's headers, so each fetched response is cached
 * with max-age and max-stale of 86400 seconds.
 */
private val cacheInterceptor = object : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
            .newBuilder()
            .header("cache-control", "max-age=$INTERVAL_DAY, max-stale=$INTERVAL_DAY")
            .build()
}

/**
 * Base class for suggestion providers which use {@code OkHttp} for implementation.
 *
 */
abstract class SuggestionProvider(
        application: Application,
        private val encoding: String
) : SuggestionSource {

    private val searchCacheControl = CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build()
    private val httpClient: OkHttpClient

    init {
        val okHttpCache = Cache(File(application.cacheDir, "suggestion_responses"), CacheUtils.getCacheSize())
        httpClient = OkHttpClient.Builder().cache(okHttpCache).addNetworkInterceptor(cacheInterceptor).build()
    }

    override fun search(rawQuery: String): Observable2<List<BrowserTab>> =
            Observable2.fromCallable(Callable<List<BrowserTab>> {
                val list = ArrayList<BrowserTab>(5)
                val query = try {
                    URLEncoder.encode(rawQuery, encoding)
                } catch (e: UnsupportedEncodingException) {
                    // An unsupported charset name yields an empty list rather than an error.
                    return@Callable list
                }

                // A null Response, which comes from an IOException, or a null body also gives an
                // empty list; use closes the body, and anything parseSuggestions throws becomes
                // the Observable's error.
                executeRequest(query, language)?.body()?.use { responseBody -> responseBody.byteStream().let { inputStream -> list.addAll(parseSuggestions(inputStream).take(5)) } }
                return@Callable list
            })

    protected abstract fun buildUrl(query: String, language: String): String

    @Throws(Exception::class)
    protected abstract fun parseSuggestions(inputStream: InputStream): List<BrowserTab>

    private fun executeRequest(query: String, language: String): Response? {
        val queryUrl = buildUrl(query, language)
        return try {
            val url = URL(queryUrl)
            val request = Request.Builder()
                    .url(HttpUrl.get(url.toString()))
                    .header("Accept-Charset", encoding)
                    .cacheControl(searchCacheControl)
                    .build()
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            null
        }
    }

}
