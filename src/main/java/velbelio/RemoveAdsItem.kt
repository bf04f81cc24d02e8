/*
 * A data-free list row that shows the remove-ads item layout.
 */
package velbelio

import com.welrovan.android.myweather.R

class RemoveAdsItem : ViewType {
  override val layoutId: Int
    get() = R.layout.view_remove_ads_item
}
