/*
 * Shows native ad entries as app suggestions in a RecyclerView. onCreateViewHolder inflates one ad
 * item layout, and onBindViewHolder fills the name and icon from items and registers the whole row
 * as the ad's clickable area. getItemCount follows items, so callers who replace or change the
 * list must then notify the adapter.
 */
package velbelio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrovan.android.R

class AppSuggestAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<NativeAdFeedEntry>()

    inner class AdViewHolder(val view: View): RecyclerView.ViewHolder(view)

    /*
     * Adapter methods *
     */

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only AdViewHolder.
        val nativeAdViewHolder = holder as AdViewHolder
        val app = items[position]

        nativeAdViewHolder.itemView.findViewById<TextView>(R.id.app_name)!!.run {
            var appName = app.name
            // Trims at the first dash past index 0, else at the first colon past index 0. "Maps:
            // Navigate" gives "Maps", while "Chat - Pro" keeps the trailing space as "Chat ".
            if (appName.indexOf('-') > 0) {
                appName = appName.substring(0, appName.indexOf('-'))
            } else if (appName.indexOf(':') > 0) {
                appName = appName.substring(0, appName.indexOf(':'))
            }
            text =  appName
        }

        nativeAdViewHolder.itemView.findViewById<ImageView>(R.id.app_icon)!!.run {
            Glide.with(nativeAdViewHolder.view).load(app.iconUrl).centerCrop()
                                                         .into(this)
        }

        app.nativeAd.registerClickableViews(holder.itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent supplies the item root's XML layout params.
        val itemView = LayoutInflater.from(parent.context)
                                     .inflate(R.layout.app_suggest_ad_view, parent, false)

        return AdViewHolder(
            view = itemView
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
