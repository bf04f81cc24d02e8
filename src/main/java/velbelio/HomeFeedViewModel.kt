/*
 * Holds the home screen state for weather, news and hot words, each exposed as LiveData. Weather
 * comes from a remote source, is posted to the UI and cached as JSON with a sync timestamp. For
 * hot words, the SDK is asked for fresh words when the remote flag is on and restricted mode is
 * off. The result is cached under "popular_words" while the previously cached words are emitted at
 * once. For news, loading is posted first. Then either the local store is attached when the last
 * sync is within the remote threshold, or a network fetch runs on IO before the store is attached.
 */
package velbelio

import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.android.hotwords.sdk.Hotword
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.view.homefeedview.PopularWord

import java.util.ArrayList

class HomeFeedViewModel : ViewModel() {
    var weatherLiveData: MutableLiveData<WeatherResponse> = MutableLiveData()
    private val feedLiveData = MediatorLiveData<Result3<List<NewsItem>>>()
    /**
     * One shared instance, so every getHotWords call returns the same LiveData that
     * showPopularWords writes to.
     */
    private var hotWordsLiveData: MutableLiveData<FeedItem> = MutableLiveData()
    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(BrowserApp.application.applicationContext)
    val feedStore = NewsRepository(BrowserApp.application.applicationContext)
    private val weatherRepository =
        RemoteDataSourceHolder(BrowserApp.application.applicationContext)
    var feedItemsLiveData: MutableLiveData<List<BrowserTab>> = MutableLiveData()

    /**
     * The UI update comes first, then the JSON cache, then the timestamp; if the fetch throws,
     * nothing is posted or stored.
     */
    suspend fun syncWeatherData() {
        val oppWeatherResult = weatherRepository.remoteDataSource.fetchWeather()
        // update the UI
        weatherLiveData.postValue(oppWeatherResult)
        val weatherJson = Gson().toJson(oppWeatherResult)
        // If getSharedPreferences gives null, the JSON is not saved, but the timestamp below is
        // still written.
        feedStore.localDataSource.getSharedPreferences()
            ?.edit()
            ?.putString("weather_data", weatherJson)
            ?.apply()
        feedStore
            .setLongPreference(
                "weather_last_sync_timestamp",
                System.currentTimeMillis()
            )
    }

    /**
     * Returns immediately; cached words are emitted synchronously through setValue, so this must
     * run on the main thread, while SDK results arrive through the listener.
     */
    fun getHotWords(maxCount: Int, placementID: String): LiveData<FeedItem> {
        if (FirebaseRemoteConfig.getInstance()
                .getBoolean("is_hotwords_enabled")
        ) {
            if (!BrowserApp.isRestrictedMode()) {
                HotwordsSdk.getKeywords(
                    maxCount, placementID,
                    object : HotwordListener {
                        // With no cache yet, the fresh words are shown and stored. With a cache,
                        // they are only stored, and only when at least maxCount came back. For
                        // example, with maxCount 8 and 5 words, the old cache stays and nothing is
                        // shown.
                        override fun onKeywords(hotwords: ArrayList<Hotword>) {
                            val firebaseWords: String? =
                                prefs.getString("popular_words", null)
                            val popularWords = PopularWord(hotwords)
                            // The fetch time is stored inside the cached JSON together with the
                            // words.
                            popularWords.setLastFetchTime(System.currentTimeMillis())
                            if (firebaseWords == null) {
                                // Dispatched to Main because showPopularWords uses setValue, which
                                // must run on the main thread.
                                this@HomeFeedViewModel.viewModelScope.launch(Dispatchers.Main) {
                                    showPopularWords(
                                        popularWords,
                                        maxCount
                                    )
                                }
                                prefs.edit().putString(
                                    "popular_words",
                                    Gson().toJson(popularWords)
                                ).apply()
                            } else {
                                if (hotwords.size >= maxCount) prefs.edit().putString(
                                    "popular_words",
                                    Gson().toJson(popularWords)
                                ).apply()
                            }
                        }

                        // Only logged; the cached words emitted below stay as they are.
                        override fun onException(ex: RequestException) {
                            val c = AnalyticsEvent.create("hotowrd_api_fail")
                                .put("strvalue", ex.message)
                            Analytics.log(c)
                        }
                    }
                )
            }
        }
        val json = prefs.getString("popular_words", null)
        try {
            if (!json.isNullOrEmpty()) {
                // The TypeToken subclass carries the PopularWord type to Gson; a malformed cache
                // is caught and logged under the same event name as an SDK failure.
                val typeToken: TypeToken<PopularWord> = PopularWordTypeToken()
                val words: PopularWord =
                    Gson().fromJson(json, typeToken.type)
                showPopularWords(words, maxCount)
            }
        } catch (ex: Exception) {
            val c = AnalyticsEvent.create("hotowrd_api_fail")
                .put("strvalue", ex.message)
            Analytics.log(c)
        }

        return hotWordsLiveData
    }

    /**
     * Trims the passed object in place to at most maxCount words; with maxCount 8 and 12 words,
     * the first 8 are kept. A null or empty list emits nothing.
     */
    fun showPopularWords(popularWord: PopularWord, maxCount: Int) {
        if (popularWord?.getHotWords() != null && !popularWord.getHotWords().isEmpty()) {
            if (popularWord.getHotWords().size > maxCount) {
                popularWord.setHotWords(popularWord.getHotWords().subList(0, maxCount))
            }
            hotWordsLiveData.value = popularWord
        }
    }

    class PopularWordTypeToken : TypeToken<PopularWord>()

    /**
     * Loading is posted first; the later success or error value replaces it.
     */
    fun getNewsFeed(): MediatorLiveData<Result3<List<NewsItem>>> {
        feedLiveData.postValue(Result3.ofLoading())
        val lastSyncTimestamp =
            feedStore.getLongPreference("news_last_sync_timestamp")

        /**
         * A value of -1 is treated as never synced. With a 3,600,000 ms threshold, a sync 20
         * minutes ago uses local data and one 2 hours ago refetches.
         */
        if (lastSyncTimestamp != -1L && System.currentTimeMillis() - lastSyncTimestamp <= FirebaseRemoteConfig.getInstance()
                .getLong("browser_news_feed_refresh_threshold")
        ) {
            // Every change in the local store is reposted as a success, so later writes by the
            // repository reach the UI too.
            feedLiveData.addSource(feedStore.getNewsFeed()!!, object : Observer<List<NewsItem>> {
                override fun onChanged(newsItems: List<NewsItem>) {
                    feedLiveData.postValue(Result3.ofSuccess(newsItems))
                }
            })
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val topNews = feedStore.fetchNewsFeed()
                // The timestamp advances only when a response exists and its HTTP status is
                // successful.
                if (topNews != null && topNews.raw().isSuccessful) {
                    //Update time to UserPrefs for News section
                    feedStore
                        .setLongPreference(
                            "news_last_sync_timestamp",
                            System.currentTimeMillis()
                        )
                    // Switches to Main because MediatorLiveData.addSource must be called on the
                    // main thread.
                    withContext(Dispatchers.Main) {
                        feedLiveData.addSource(
                            feedStore.getNewsFeed()!!,
                            object : Observer<List<NewsItem>> {
                                override fun onChanged(newsItems: List<NewsItem>) {
                                    feedLiveData.postValue(
                                        Result3.ofSuccess(
                                            newsItems
                                        )
                                    )
                                }
                            })
                    }
                } else {
                    // The message comes from the HTTP response, or is null when no response was
                    // returned.
                    feedLiveData.postValue(Result3(Result3.Status2.ERROR, null, topNews?.raw()?.message()))
                }
            }
        }
        return feedLiveData
    }

    companion object

}
