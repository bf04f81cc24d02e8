package velbelio

import com.google.gson.annotations.SerializedName

/**
 * Body of getApiArticles for the news feed: the articles under the same keys as NewsFeedResponse.
 */
data class NewsResponse2(
    @SerializedName("status") var status: Boolean = false,
    @SerializedName("resultSet") var newsList: List<NewsItem>? = null)
