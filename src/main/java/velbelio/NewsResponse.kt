/*
 * Pairs general and weather news feeds, either nullable, in one parent row sharing
 * NewsFeedResponse's layout.
 */
package velbelio

import com.welrovan.android.myweather.R

data class NewsResponse(var allNews : NewsFeedResponse?, var weatherNews : NewsFeedResponse?) : ViewType{
    override val layoutId: Int
        get() = R.layout.view_news_parent_item
}
