/*
 * Binds a news-feed header and list to a RelativeLayout view tree. setVariable stores four inputs,
 * and each one sets its own bit in mDirtyFlags and asks for a rebind. executeBindings later reads
 * and clears those bits under a lock. Any of the five bits refreshes the RecyclerView: it creates
 * a NewsFeedAdapter once and then pushes new feeds into it. Only bit 0x10, set at construction and
 * by invalidateAll, wires the two header texts' click listeners and text colour, and header clicks
 * reach itemClickListener through onPositionSelected.
 */
package velbelio

import androidx.core.content.ContextCompat

import android.os.Build
import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold

class NewsFeedBinding : AbstractNewsListBinding, PositionClickListener.PositionCallback {

    private val rootLayout: RelativeLayout
    private val firstClickListener: View.OnClickListener
    private val secondClickListener: View.OnClickListener
    /**
     * Bits are 0x1 actionCallbacks, 0x2 navigationListener, 0x4 itemClickListener, 0x8 listState
     * and 0x10 full setup. The -1 start value is replaced with 0x10 before the constructor ends.
     */
    private var mDirtyFlags: Long = -1

    /**
     * mapBindings collects five views. Index 4 comes from sViewsWithIds, and the other indices
     * come from the layout's binding tags.
     */
    constructor(bindingComponent: DataBindingComponent?, view: View) : this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds))

    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(bindingComponent, root, bindings[4] as LinearLayout, bindings[3] as RecyclerView, bindings[2] as CustomTextViewProximaBold, bindings[1] as CustomTextViewProximaBold) {
        rootLayout = bindings[0] as RelativeLayout
        // Clears the binding tags that mapBindings used to locate these views.
        rootLayout.setTag(null)
        recyclerView.setTag(null)
        primaryText.setTag(null)
        secondaryText.setTag(null)

        setRootTag(root)
        // listeners
        firstClickListener = PositionClickListener(this, 2)
        secondClickListener = PositionClickListener(this, 1)
        // Only the setup bit is set, but it still passes the 0x1f test, so the first
        // executeBindings both fills the list and wires the header.
        synchronized(this) {
            mDirtyFlags = 0x10L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }
    }

    /**
     * Each known id stores the value, sets its bit and schedules a rebind. Any other id returns
     * false, telling the caller this binding has no such variable.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            BR.viewTypeTwelve -> {
                actionCallbacks = variable as NewsFeedAdapter.OnNewsClickListener?

                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                notifyPropertyChanged(variableId)
                super.requestRebind()
                return true
            }
            BR.viewTypeEight -> {
                navigationListener = variable as WeatherNewsAdapter.NewsRowListenersCallback?

                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                notifyPropertyChanged(variableId)
                super.requestRebind()
                return true
            }
            BR.viewTypeSix -> {
                itemClickListener = variable as WeatherNewsAdapter.NewsHolderListener?

                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x4L
                }
                notifyPropertyChanged(variableId)
                super.requestRebind()
                return true
            }
            BR.viewTypeNine -> {
                listState = variable as NewsResponse?

                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x8L
                }
                notifyPropertyChanged(variableId)
                super.requestRebind()
                return true
            }
            else -> return false
        }
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        // Copy-and-clear runs under the same lock as setVariable, so a variable set during binding
        // keeps its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val actionCallbacks = this.actionCallbacks
        val navigationListener = this.navigationListener
        val itemClickListener = this.itemClickListener
        val listState = this.listState
        var newsFeeds: List<NewsFeed>? = null
        var listStateNewsFeedColor = false

        // 0x1f covers all five bits, so any change refreshes the list. newsFeeds stays null when
        // listState or its weatherNews is null, which leaves the adapter's current items
        // untouched.
        if ((dirtyFlags and 0x1fL) != 0L) {
            if (listState != null) {
                newsFeeds = listState.weatherNews?.newsFeeds
            }
        }
        if ((dirtyFlags and 0x1fL) != 0L) {

            var adapter: NewsFeedAdapter? = null
            // The adapter is built only when the RecyclerView has none, so it receives the
            // callbacks present at that first bind. Later passes reuse it.
            if (recyclerView.adapter == null){
                adapter = NewsFeedAdapter(actionCallbacks, navigationListener, itemClickListener)
                recyclerView.adapter = adapter
            }


            if (adapter == null){
                adapter = recyclerView.adapter as NewsFeedAdapter
            }


            // Removing every decoration first keeps repeated rebinds from stacking extra spacing.
            while (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            recyclerView.addItemDecoration(ItemSpacingDecoration(12.dpToPx(), 8.dpToPx()))
            if (newsFeeds != null) {
                // autoNotify gets the adapter's current items and the new list, compared by
                // equality, before updateItems receives the new list.
                adapter!!.autoNotify<ViewType>(adapter.items,newsFeeds) { oldItem, newItem -> oldItem == newItem }
                adapter.updateItems(newsFeeds)
            }
        }
        // Example: setVariable(BR.viewTypeNine, response) sets only 0x8. That passes the 0x1f
        // tests above but fails this one, so listeners and colour are set only on the first pass
        // and after invalidateAll.
        if ((dirtyFlags and 0x10L) != 0L) {

            primaryText.setOnClickListener(firstClickListener)
            var color = 0
            // Context.getColor exists from API 23, and older releases use the Resources overload.
            if (Build.VERSION.SDK_INT >= 23) {
                color = primaryText.context.getColor(R.color.text_color_white)
            } else {
                color = primaryText.resources.getColor(R.color.text_color_white)

            }
            // A remote value of 1 switches to the selector colour list. Any other value, including
            // the default 0 when the key is unset, keeps the plain colour.
            listStateNewsFeedColor = FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt() == 1
            if (listStateNewsFeedColor) {
                primaryText.setTextColor(ContextCompat.getColorStateList(primaryText.context, R.drawable.bg_news_tab_text_color_selector_1))
            }
            else {
                primaryText.setTextColor(color)
            }

            secondaryText.setOnClickListener(secondClickListener)

        }
    }

    /**
     * Sets only the setup bit, which also passes the 0x1f list test, so both blocks of
     * executeBindings run again.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L
        }
        requestRebind()
    }

    /**
     * No observable fields are tracked, so field changes never trigger a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Other positions are ignored, and nothing happens while itemClickListener is null.
     */
    override fun onPositionSelected(position: Int) {
        when (position) {
            1 -> {
                val itemClickListener1 = itemClickListener
                itemClickListener1?.selectWeatherNewsTab()
            }
            2 -> {
                val itemClickListener = itemClickListener
                if (itemClickListener != null) {
                    itemClickListener.selectAllNewsTab()
                }
            }
        }
    }

    companion object {
        /**
         * There are no included layouts, and sViewsWithIds maps only ll_top_header, to binding
         * index 4.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
        }

        init {
            sViewsWithIds.put(R.id.ll_top_header, 4)
        }
    }
}
