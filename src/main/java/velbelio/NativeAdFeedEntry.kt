package velbelio

import com.appnext.nativeads.NativeAd

/**
 * Feed entry carrying name, description and icon URL alongside a NativeAd.
 */
class NativeAdFeedEntry(val name: String, val description: String, val iconUrl: String, val nativeAd: NativeAd) : FeedEntry {}

/** The name the sponsored-apps feed and its loader give the same entry. */
typealias SuggestedApp = NativeAdFeedEntry
