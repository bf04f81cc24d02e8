/*
 * Empty marker interface; EmptyFeedEntry and NativeAdFeedEntry both implement it.
 */
package velbelio

interface FeedEntry
