package velbelio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * One stored article of table newsfeed, read from the articles API with NewsFeed's JSON keys. The
 * url is the key, so a fetched article replaces its stored copy; aid came with schema 2.
 */
@Entity(tableName = "newsfeed")
data class NewsItem(
    @PrimaryKey @SerializedName("u") var url: String = "",
    @ColumnInfo(name = "aid") @SerializedName("aid") var newsId: Long = 0,
    @SerializedName("imgr") var imageUrl: String? = null,
    @SerializedName("t") var title: String? = null,
    @SerializedName("desc") var description: String? = null,
    @SerializedName("tags") var tag: String? = null,
    @SerializedName("site") var site: String? = null,
    @SerializedName("ccategory") var category: String? = null,
    @SerializedName("updtime") var updateTime: String? = null,
    @SerializedName("ycname") var source: String? = null,
    @SerializedName("publishedAt") var publishedAt: String? = null)
