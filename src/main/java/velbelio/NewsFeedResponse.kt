/*
 * Gson envelope of a news feed: a status flag plus a nullable resultSet list, shown as a parent
 * news row.
 */
package velbelio

import com.google.gson.annotations.SerializedName
import com.welrovan.android.myweather.R

data class NewsFeedResponse(
    @SerializedName("status") private var status : Boolean = false,
    @SerializedName("resultSet") var newsFeeds : List<NewsFeed>? = null) : ViewType {
    override val layoutId: Int
        get() = R.layout.view_news_parent_item
}
