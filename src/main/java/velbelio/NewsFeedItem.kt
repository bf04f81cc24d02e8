/*
 * News entry read by Gson from short JSON keys, with every text field defaulting to "".
 * bindNewsItem copies a NewsItem into it, and a null image URL, title or description throws.
 * Equality and hashing use only the aid id, so two entries with the same id match even when their
 * text differs.
 */
package velbelio

import com.google.gson.annotations.SerializedName

/**
 * The id is set only through the constructor; nothing else writes it.
 */
class NewsFeedItem(@SerializedName("aid") private val newsId: Long) : FeedItem {
    @SerializedName("imgr")
    var imageUrl = ""

    @SerializedName("t")
    var title = ""

    @SerializedName("desc")
    private var description = ""

    @SerializedName("tags")
    var tag = ""

    @SerializedName("site")
    var site = ""

    @SerializedName("u")
    var url = ""

    @SerializedName("ccategory")
    var category = ""

    @SerializedName("updtime")
    var updateTime = ""

    fun bindNewsItem(item: NewsItem) {
        imageUrl = item.imageUrl!!
        title = item.title!!
        description = item.description!!
        tag = item.tag ?: ""
        site = item.site ?: ""
        url = item.url ?: ""
        category = item.category ?: ""
        updateTime = item.updateTime ?: ""
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        return other is NewsFeedItem && newsId == other.newsId
    }

    override fun hashCode(): Int = newsId.hashCode()

    override fun toString(): String {
        return "NewsFeedItem(aid=$newsId)"
    }
}
