/*
 * Runs blocking network requests for news and weather through the shared NewsApiClient. Both
 * methods catch every exception and return null instead of throwing. Weather depends on a location
 * map saved earlier as JSON in the default shared preferences.
 */
package velbelio

import retrofit2.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.util.HashMap

class NewsRemoteDataSource(private val context: Context) {
    private val apiClient: NewsApiClient = NewsApiClient.getInstance()

    /**
     * Blocks until the call finishes. An error HTTP status still returns the Response, and only a
     * thrown exception gives null.
     */
    fun fetchNewsArticles(): Response<NewsResponse2>? {
        var response: Response<NewsResponse2>? = null
        try {
            // Fixed query parameters sent with every news request.
            val queryMap: MutableMap<String, String> = HashMap()
            queryMap["actno"] = "104"
            queryMap["maxno"] = "100"
            queryMap["origin"] = "launcher"
            queryMap["v"] = "1.0"
            queryMap["d"] = "contentfeed.example"
            queryMap["ldesc"] = "128"
            queryMap["sec"] = "topnews"
            response = apiClient.getNewsArticles(queryMap).execute()
        } catch (ignored: Exception) {
        }
        return response
    }

    fun fetchWeather(): WeatherResponse? {
        try {
            val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Without a saved location the method returns null and sends no request.
            val body: String? = sp.getString("last_fetched_location", null)
            if (body != null) {
                // The stored JSON object is read into a string map, and the map's entries become
                // the query parameters of the weather call.
                val map: Map<String, String> = Gson().fromJson(body, StringMapTypeToken().type)
                val response: Response<WeatherResponse> = apiClient.getWeather(map).execute()
                if (response.raw().isSuccessful) {
                    val weatherResponse: WeatherResponse? = response.body()
                    if (weatherResponse != null) {
                        // The saved geo value is copied onto the result, because the weather
                        // response does not fill it in itself.
                        weatherResponse.geo = map["geo"]
                        return weatherResponse
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * A TypeToken subclass keeps the Map<String, String> type argument at runtime, which Gson
     * needs to parse the generic map.
     */
    private class StringMapTypeToken : TypeToken<Map<String, String>>()

}
