package velbelio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R

class NewsFeedAdapter(
    private val callback: OnNewsClickListener,
    private val parentCallback: WeatherNewsAdapter.NewsRowListenersCallback,
    private val viewHolderListener: WeatherNewsAdapter.NewsHolderListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once when the adapter is created and used as the step between inserted ads in
     * updateItems; a value of zero or less makes that step throw IllegalArgumentException.
     */
    private val adPosition =
        FirebaseRemoteConfig.getInstance().getLong("sidebar_news_in_feed_ad_at_position").toInt()
    /**
     * Replaced as a whole by updateItems, and read by the binding, count and view-type methods.
     */
    var items: List<ViewType> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates NewsViewHolder.
        val viewHolder = (holder as NewsViewHolder)
        val item = items[position]
        viewHolder.model = item
        viewHolder.viewDataBinding.setVariable(BR.viewModel, item)
        viewHolder.viewDataBinding.setVariable(BR.clickListener, callback)
        viewHolder.viewDataBinding.setVariable(BR.parentCallback, parentCallback)
        viewHolder.viewDataBinding.setVariable(BR.newsHolderListener, viewHolderListener)
        // Applies the bindings now rather than on the next frame, so a recycled row never briefly
        // shows its previous item.
        viewHolder.viewDataBinding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The view type is used directly as the layout resource id, because getItemViewType
        // returns layout ids.
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(layoutInflater, viewType, parent, false)
        return NewsViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Read from remote config on every call, so a changed value affects rows bound after the
        // change.
        val ui =
            FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()
        return if (ui == 1 || ui == 2) {
            // Ad rows always keep their own layout; for other rows the result depends only on ui,
            // where 1 gives view_news_row_large_item and 2 gives the option_2 layout.
            if (items[position] is NewsAdItem) items[position].layoutId
            else {
                if (position % 5 == 0) {
                    if (ui == 1) R.layout.view_news_row_large_item
                    else R.layout.view_news_row_large_item_option_2
                } else {
                    if (ui == 1) R.layout.view_news_row_large_item
                    else R.layout.view_news_row_large_item_option_2
                }
            }
        } else {
            // Any other ui value uses each item's own layoutId.
            items[position].layoutId
        }
    }

    fun updateItems(list: List<ViewType>?) {
        // A null or empty list leaves the current items and the display unchanged.
        if (list.isNullOrEmpty()) return
        val items: MutableList<ViewType> = list.toMutableList()
        val adId = FirebaseRemoteConfig.getInstance().getString("sidebar_news_list_ad_unit_id")
        val enableAd = FirebaseRemoteConfig.getInstance().getBoolean("enable_sidebar_news_list_ad")
        if (AdManager.isAdShown(adId, enableAd)) {
            // Insert an ad every adPosition items, starting at index 3
            val startPosition = 3
            // The range is built once from the starting size, so with 10 items and adPosition 4,
            // ads go in at 3 and then at 7, giving 12 items.
            for (i in startPosition until items.size step adPosition) {
                // Skips indices that already hold an ad, so a list that already contains ads gets
                // no second ad at those positions.
                if (items[i] !is NewsAdItem) items.add(
                    i,
                    NewsAdItem(AdSize.MEDIUM_RECTANGLE, "sidebar_news_feed")
                )
            }
        } else {
            items.removeAll { it is NewsAdItem }
        }
        // The cap of 20 counts inserted ads too.
        this.items = if (items.size > 20) items.subList(0, 20) else items
        notifyDataSetChanged()
    }

    interface OnNewsClickListener {
        fun onNewsClicked(newsFeed: NewsFeed)
    }

    inner class NewsViewHolder(val viewDataBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewDataBinding.root) {
        init {
            viewDataBinding.root.setOnClickListener {
                // Only NewsFeed rows report clicks; model is always set by onBindViewHolder before
                // the row is shown.
                if (model is NewsFeed) callback.onNewsClicked(model as NewsFeed)
            }
        }

        lateinit var model: ViewType
    }
}
