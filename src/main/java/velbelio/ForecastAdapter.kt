/*
 * Feeds a list of ViewType items to a RecyclerView as one data-bound row per item. Each item's
 * layoutId serves as both the view type and the layout to inflate. onCreateViewHolder inflates a
 * generic binding for that layout, and onBindViewHolder fills its variables: the item, the current
 * unit string, the shared click listener and the row position. setForecastList swaps the list
 * without notifying the adapter, so the caller must trigger a refresh; setUnit redraws every row
 * itself.
 */
package velbelio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class ForecastItemAdapter(private val listener: WeatherNewsAdapter.NewsHolderListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var forecastList: MutableList<ViewType> = ArrayList()
    /**
     * Shown in every row until setUnit replaces it.
     */
    private var unit = "℃"
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val forecastViewHolder = holder as ForecastViewHolder
        val forecast = forecastList[position]
        forecastViewHolder.model = forecast
        forecastViewHolder.binding.setVariable(BR.viewType, forecast)
        forecastViewHolder.binding.setVariable(BR.unit, unit)
        forecastViewHolder.binding.setVariable(BR.clickListener, listener)
        // Passed to the layout so the click listener can tell which row fired.
        forecastViewHolder.binding.setVariable(BR.position, forecastViewHolder.bindingAdapterPosition)
        forecastViewHolder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the item's layout id; the parent supplies root layout params.
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return ForecastViewHolder(viewDataBinding)
    }

    fun setForecastList(forecastList: List<ViewType>) {
        // Copies the argument, so later changes to the caller's list do not reach the adapter.
        this.forecastList = forecastList.toMutableList()
    }

    override fun getItemCount(): Int {
        return forecastList.size
    }

    override fun getItemViewType(position: Int): Int {
        val viewType = forecastList[position]
        return viewType.layoutId
    }

    fun setUnit(unit: String) {
        this.unit = unit
        notifyDataSetChanged()
    }

    inner class ForecastViewHolder(viewDataBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewDataBinding.root) {
        var model: ViewType? = null
        val binding: ViewDataBinding= viewDataBinding

    }
}
