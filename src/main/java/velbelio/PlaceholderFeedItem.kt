/*
 * Feed entry that carries no data of its own.
 */
package velbelio

class PlaceholderFeedItem : FeedItem
