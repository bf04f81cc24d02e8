/*
 * Wraps an optional WeatherResponse as a BrowserTab whose equality, hash and ordering all depend
 * only on the title.
 */
package velbelio

class AppItem(var weatherResponse: WeatherResponse?, title: String?) : BrowserTab(title) {

    override fun compareTo(other: BrowserTab): Int {
        return compareWith(other)
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val appItem = other as AppItem?

        return title == appItem!!.title
    }

    override fun compareWith(appItem: BrowserTab): Int {
        // AppItems order alphabetically by title; against any other kind of BrowserTab this
        // returns -1, so this item sorts first.
        return if (appItem is AppItem) title.compareTo(appItem.title) else -1
    }
}
