/*
 * Feed entry that only holds an already created publisher ad view.
 */
package velbelio

import com.google.android.gms.ads.doubleclick.PublisherAdView

class AdViewItem2(val adView: PublisherAdView) : FeedItem
