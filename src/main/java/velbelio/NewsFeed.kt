/*
 * Gson model of one news article, rendered as a news row. Terse JSON keys such as "t", "u" and
 * "updtime" map to readable names; absent keys leave id at 0 and the other fields null, and the
 * posted time stays an unparsed string.
 */
package velbelio

import com.google.gson.annotations.SerializedName
import com.welrovan.android.myweather.R

data class NewsFeed (
    @SerializedName("aid") var id : Long = 0,
    @SerializedName("imgr") @JvmField var imageUrl : String? = null,
    @SerializedName("t") @JvmField var title : String? = null,
    @SerializedName("desc") @JvmField var description : String? = null,
    @SerializedName("tags") private var tag: String? = null,
    @SerializedName("site") @JvmField var referenceUrl : String? = null,
    @SerializedName("u") var targetUrl: String? = null,
    @SerializedName("ccategory") @JvmField var category : String? = null,
    @SerializedName("updtime") @JvmField var timestampPosted : String? = null,
    @SerializedName("em") private var videoUrl: String? = null,
    @SerializedName("ycname") private var source : String? = null): ViewType {
    override val layoutId: Int
        get() = R.layout.view_news_item
}
