/*
 * Wraps a NewsItem so the adapter renders it with the large row layout.
 */
package velbelio

class NewsFeedBigItem(val newsFeed: NewsItem)
