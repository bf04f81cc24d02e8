package velbelio

/**
 * Marker for anything a feed list can hold; it declares no members.
 */
interface FeedItem
