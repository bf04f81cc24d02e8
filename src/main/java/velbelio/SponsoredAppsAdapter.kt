/*
 * Backs a RecyclerView list of FeedEntry items. SuggestedApp entries are drawn as Appnext
 * native-ad rows, with every fifth position after the first shown large, and any other entry
 * becomes a banner ad slot. The caller fills appsList, and getItemViewType decides which holder
 * and layout each row gets. An ad row starts collapsed, onBindViewHolder posts its load, and the
 * listener expands the row and attaches the banner once it loads. forEachMediaAd, with the action
 * objects, drives playback and cleanup of media views attached during binding.
 */
package velbelio

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import velbelio.DensityUtils.dpToPx

@Suppress("DEPRECATION", "PrivatePropertyName")
class SponsoredAppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These constants are returned by getItemViewType and mapped to layouts in
         * onCreateViewHolder.
         */
        val VIEW_TYPE_NORMAL = 1

        val VIEW_TYPE_BIG = 2
        val VIEW_TYPE_AD = 3

        /**
         * Re-read from Remote Config on every access, so each new ad holder picks up the current
         * value.
         */
        private val homeAdUnitId: String
            get() = FirebaseRemoteConfig.getInstance().getString("home_sponsored_apps_in_feed_ad_unit_id")
    }

    var appsList = ArrayList<FeedEntry>()
    /**
     * Evaluated once per adapter. onAdLoaded checks it, and when it is false a loaded banner is
     * never attached and its row keeps height 0.
     */
    var inFeedAdEnabled: Boolean = AdUtils.isPremiumAdEnabled(homeAdUnitId, FirebaseRemoteConfig.getInstance().getBoolean("enable_sponsored_apps_in_feed_ad"))

    /**
     * Title, subtitle, rating and install button are required, and the !! throws if a layout lacks
     * them. Icon, media view and tag are optional because the normal and big layouts differ.
     */
    inner class AppViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = itemView.findViewById(R.id.tvSponsoredTitle)!!
        val subTitleText: TextView = itemView.findViewById(R.id.tvSponsoredSubTitle)!!
        val appRatingText: TextView = itemView.findViewById(R.id.tvAppRating)!!
        val iconImage: AppCompatImageView? = itemView.findViewById(R.id.ivSponsoredIcon)
        val installButton = itemView.findViewById<AppCompatButton>(R.id.btAppInstall)!!
        val mediaView: MediaView? = itemView.findViewById(R.id.ivSponsoredMediaView)
        val nativeAdView = itemView.findViewById<NativeAdView>(R.id.nativeAdView)
        val tagText: TextView? = itemView.findViewById(R.id.tvTag)

        // Only layouts containing a media view get this setup, done once per holder because
        // holders are reused across positions.
        init {
            mediaView?.apply {
                setAutoPLay(true)
                setMute(true)
                setClickEnabled(true)
            }
        }
    }

    inner class AdViewHolder(itemView: View,
                             val context: Context): RecyclerView.ViewHolder(itemView) {

        var adView: PublisherAdView? = null

        init {
            val adUnitId = homeAdUnitId

            // Collapsed until an ad has loaded
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            // Inflating with the parent supplies RecyclerView.LayoutParams, so the cast holds.
            params.height = 0
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.layoutParams = params

            // The banner is built in code and only placed into adViewContainer after it loads.
            adView = PublisherAdView(itemView.context)
            adView?.adUnitId = adUnitId
            adView?.setAdSizes(AdSize.LARGE_BANNER)

            adView?.adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()

                    Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("dfp_ad_clicked")
                            .put("ad_source", "home_sponsored_apps")
                            .put("ad_unit_id", adUnitId)
                            .put("interstitial", false))
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)

                    Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("dfp_ad_failed")
                            .put("ad_source", "home_sponsored_apps")
                            .put("ad_unit_id", adUnitId)
                            .put("interstitial", false).apply {
                                // A code of -1 is logged without the error_code field.
                                if (errorCode != -1) {
                                    put("error_code", errorCode)
                                }
                            })
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    // The expansion runs only while the row is not visible, so later reloads just
                    // log.
                    if(inFeedAdEnabled) {
                        if(itemView.visibility != View.VISIBLE) {
                            itemView.visibility = View.VISIBLE
                            val params = itemView.layoutParams as RecyclerView.LayoutParams
                            params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            itemView.layoutParams = params

                            // A View can have only one parent, and addView throws if the banner is
                            // still attached elsewhere.
                            if (adView?.parent != null) {
                                (adView?.parent as ViewGroup).removeView(adView)
                            }
                            (itemView.findViewById<FrameLayout>(R.id.adViewContainer))!!.addView(adView)
                            itemView.requestLayout()
                        }

                        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("dfp_ad_loaded")
                                .put("ad_source", "home_sponsored_apps")
                                .put("ad_unit_id", adUnitId)
                                .put("interstitial", false))

                        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("Display_Ad_Impression")
                                .put("ad_source", "home_sponsored_apps")
                                .put("ad_unit_id", adUnitId)
                                .put("apid", getFirebaseString("dfp_apid")))
                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()

                    Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("dfp_ad_opened")
                            .put("ad_source", "home_sponsored_apps")
                            .put("ad_unit_id", adUnitId)
                            .put("interstitial", false))
                }
            }
        }
    }

    /**
     * Builds a fresh request on every run and loads through AdUtils, so WebView timers are resumed
     * first.
     */
    class AdLoadRunnable(private val view: PublisherAdView,
                         private val adViewHolder: AdViewHolder): Runnable {
        override fun run() {
            val context = adViewHolder.context
            val adRequest = PublisherAdRequest.Builder().build()

            AdUtils.loadPublisherAd(context, view, adRequest)
        }
    }

    /**
     * Unknown view types fall back to the normal layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            VIEW_TYPE_BIG -> AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_sponsored_apps_big, parent, false))
            VIEW_TYPE_AD -> AdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_sponsored_apps_in_feed_ad, parent, false), parent.context)
            else -> AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_sponsored_apps_normal, parent, false))
        }
    }

    /**
     * For a SuggestedApp, position 5 or 10 is BIG while 0 and 3 are NORMAL. Any other entry is AD,
     * whatever its position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (appsList[position] is SuggestedApp) {
            if (position % 5 == 0 && position != 0) {
                VIEW_TYPE_BIG
            } else {
                VIEW_TYPE_NORMAL
            }
        } else {
            VIEW_TYPE_AD
        }
    }

    override fun getItemCount(): Int = appsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) {
            // AppViewHolder is created only for positions getItemViewType marks as SuggestedApp,
            // so the cast matches.
            val item = appsList[position] as SuggestedApp

            holder.titleText.text = item.name
            holder.subTitleText.text = item.description
            holder.appRatingText.text = item.nativeAd.storeRating.toString()

            val categories = item.nativeAd.categories
            // Resetting to an empty string stops a recycled holder from showing the previous
            // item's tag.
            if (categories.isNotEmpty()) {
                holder.tagText?.text = item.nativeAd.categories
            } else {
                holder.tagText?.text = ""
            }

            // Big rows hand their media view and container to the native ad and make only the
            // install button clickable. Normal rows load the icon with 5dp corners and make the
            // whole row clickable.
            if (getItemViewType(position) == VIEW_TYPE_BIG) {
                holder.mediaView?.let {
                    item.nativeAd.mediaView = it
                    item.nativeAd.setNativeAdView(holder.nativeAdView)
                }
                item.nativeAd.registerClickableViews(holder.installButton)
            } else {
                holder.iconImage?.let {
                    Glide.with(holder.view.context)
                            .load(item.iconUrl)
                            .transform(RoundedCorners(dpToPx(5)))
                            .centerCrop()
                            .into(it)
                }
                item.nativeAd.registerClickableViews(holder.itemView)
            }
        }

        if (holder is AdViewHolder) {
            val adView = holder.adView
            if (adView != null) {
                // A load is posted only for a row that is not yet visible and not already loading.
                // The no-argument Handler posts to the current thread's looper, which defers the
                // load until after the bind pass.
                if (holder.itemView.visibility != View.VISIBLE && !adView.isLoading) {
                    Handler().post(AdLoadRunnable(adView, holder))
                }
            }
        }
    }

    /**
     * Releases both the media view and the native ad. It is shaped to be passed to forEachMediaAd.
     */
    private object DestroyMediaAction : Function1<SuggestedApp, Unit> {
        override fun invoke(entry: SuggestedApp) {
            entry.nativeAd.mediaView?.destroy()
            entry.nativeAd.destroy()
        }
    }

    private object PlayMediaAction : Function1<SuggestedApp, Unit> {
        override fun invoke(entry: SuggestedApp) {
            entry.nativeAd.mediaView?.play()
        }
    }

    private object PauseMediaAction : Function1<SuggestedApp, Unit> {
        override fun invoke(entry: SuggestedApp) {
            entry.nativeAd.mediaView?.pause()
        }
    }

    /**
     * Only SuggestedApp entries whose mediaView has been set, such as bound big rows, are visited.
     */
    fun forEachMediaAd(action: (SuggestedApp) -> Unit) {
        appsList.filter { it is SuggestedApp && it.nativeAd.mediaView != null }.forEach{ action(it as SuggestedApp) }
    }
}
