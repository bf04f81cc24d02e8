/*
 * Shows ViewType rows in a RecyclerView, inflating each item's layoutId as its view type and
 * binding the item as the only variable. setLocations replaces the whole list and redraws it. A
 * click on a row sends its bound model, cast to Locations, to the LocationSelectListener given at
 * construction.
 */
package velbelio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class LocationsAdapter(private val callback: LocationSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val locations: MutableList<ViewType> = ArrayList()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LocationViewHolder
        val location = locations[position]
        viewHolder.model = location
        viewHolder.binding.setVariable(BR.viewType, location)
        viewHolder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return LocationViewHolder(viewDataBinding)
    }

    /**
     * Only Locations enter the list, so the cast in the click handler always holds.
     */
    fun setLocations(locations: List<Locations>) {
        this.locations.clear()
        this.locations.addAll(locations)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    override fun getItemViewType(position: Int): Int {
        return locations[position].layoutId
    }

    interface LocationSelectListener {
        fun onLocationSelected(location: Locations)
    }

    inner class LocationViewHolder(viewDataBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewDataBinding.root) {
        /**
         * Assigned in each bind; a click before the first bind would throw.
         */
        lateinit var model: ViewType
        val binding: ViewDataBinding= viewDataBinding

        init {
            binding.root.setOnClickListener {
                callback.onLocationSelected(model as Locations)
            }
        }
    }
}
