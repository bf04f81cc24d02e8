package velbelio

import com.google.android.gms.ads.AdSize
import com.welrovan.android.myweather.R

import java.util.concurrent.atomic.AtomicBoolean

class FeedAdItem(private val adUnitId: String, private val adSize: AdSize, private val enabled: Boolean, private val adSource: String) : AdConfig {

  var impressionTracked = AtomicBoolean()

  /**
   * Returns the same AtomicBoolean each time, so a flag set by a caller stays with this item. It
   * starts as false.
   */
  override fun getLoadingFlag() = impressionTracked

  override fun getLayoutId(): Int = R.layout.row_item_feed_ad_view

  override fun getAdUnitId(): String = this.adUnitId

  override fun getAdSize(): AdSize? = this.adSize

  override fun getPlacement(): String = this.adSource

  override fun isEnabled(): Boolean = this.enabled
}
