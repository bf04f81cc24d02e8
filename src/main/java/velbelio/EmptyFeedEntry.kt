/*
 * A FeedEntry with no data or behaviour of its own.
 */
package velbelio

class EmptyFeedEntry : FeedEntry {}
