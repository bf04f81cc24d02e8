/*
 * Feed entry holding tabs; reading items before assignment throws an exception.
 */
package velbelio

class PopularWordsItem : FeedItem {
    lateinit var items: List<BrowserTab>
}
