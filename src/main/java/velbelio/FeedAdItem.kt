/*
 * Describes one ad row in a feed; loadingFlag and impressionTracked are the same AtomicBoolean, so
 * a change made through either name is seen through the other.
 */
package velbelio

import com.google.android.gms.ads.AdSize
import com.welrovan.android.myweather.R

import java.util.concurrent.atomic.AtomicBoolean

class FeedAdItem(override val adUnitId: String, override val adSize: AdSize, private val enabled: Boolean, private val adSource: String) : AdConfig {

  var impressionTracked = AtomicBoolean()

  override val loadingFlag get() = impressionTracked

  override val layoutId: Int get() = R.layout.row_item_feed_ad_view

  override val placement: String get() = this.adSource

  override val isEnabled: Boolean get() = this.enabled
}
