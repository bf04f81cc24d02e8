/*
 * Ad row for the news list: size and placement are fixed at construction, while the ad unit ID and
 * enabled state are reread from Remote Config on every access.
 */
package velbelio

import com.google.android.gms.ads.AdSize
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R
import java.util.concurrent.atomic.AtomicBoolean

class NewsAdItem(adSize: AdSize, adSource: String) : AdConfig {

    override val adSize: AdSize? = adSize

    override val placement: String = adSource

    var loaded: AtomicBoolean = AtomicBoolean(false)

    /**
     * Returns whatever AtomicBoolean loaded holds now, so replacing loaded changes the flag
     * callers see.
     */
    override val loadingFlag: AtomicBoolean
        get() = loaded

    override val layoutId: Int
        get() = R.layout.row_item_feed_ad_view

    override val adUnitId: String
        get() = FirebaseRemoteConfig.getInstance().getString("sidebar_news_list_ad_unit_id")

    override val isEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("enable_sidebar_news_list_ad")
}
