package velbelio

import com.google.android.gms.ads.doubleclick.PublisherAdView

/** The home feed's top ad, loaded, as a row of the feed. */
class AdViewItem2(val adView: PublisherAdView) : FeedItem
