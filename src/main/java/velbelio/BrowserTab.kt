package velbelio

import android.graphics.Bitmap
import com.android.hotwords.sdk.Hotword
import com.welrovan.browser.R

/** The search suggestions call a row of the browser (a page, a suggestion, a hot word) HistoryItem. */
typealias HistoryItem = BrowserTab

/**
 * A page of the browser: its url and title. The same object is a row of the search suggestions:
 * a suggestion or history entry (icon), the pinned current page (isHotword, also called pinned), or
 * a hot word (isTrending; isTrendingNow for the first one shown), which counts as on-device
 * (fromHistory) and carries its keyword and type tag.
 */
open class BrowserTab(var url: String, var title: String) : Marker, Comparable<BrowserTab> {

    constructor(title: String?) : this("", title ?: "")

    constructor(hotword: Hotword, isTrendingNow: Boolean) : this(hotword.redirectUrl, hotword.keyword) {
        this.isTrending = true
        this.isTrendingNow = isTrendingNow
        this.fromHistory = true
        this.hotwordTitle = hotword.keyword
        this.keyWord = hotword.keyword
        this.typeTag = hotword.typeTag
    }

    var icon: Int = R.drawable.ic_search
    var isHotword = false
    var pinned: Boolean
        get() = isHotword
        set(value) { isHotword = value }
    var isTrending = false
    var isTrendingNow: Boolean? = false
    var fromHistory = false
    var hotwordTitle: String? = null
    var keyWord: String? = null
    var typeTag: String? = null
    /** A recent page's picture, and whether it is a sponsored one. */
    var thumbnail: Bitmap? = null
    var isSponsored = false

    override fun compareTo(other: BrowserTab): Int = compareWith(other)

    open fun compareWith(appItem: BrowserTab): Int = if (appItem is AppItem) 1 else title.compareTo(appItem.title)

    override fun equals(other: Any?): Boolean =
        other is BrowserTab && other.javaClass == javaClass && url == other.url && title == other.title &&
                isHotword == other.isHotword && isTrending == other.isTrending

    override fun hashCode(): Int = 31 * url.hashCode() + title.hashCode()
}
