/*
 * Backs a RecyclerView of saved locations and other ViewType items. Each item is inflated from its
 * layoutId and bound with the item, the MenuItemClickListener and the current unit. The list is
 * public and is also edited through addItem and removeItem, which do not notify the adapter, so
 * callers must refresh it; only setUnit redraws. indexOfAddress, containsItem and removeItem match
 * items by equals. A row click passes the bound model to onItemClicked.
 */
package velbelio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class SavedLocationAdapter(private val listener: MenuItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<ViewType> = ArrayList()
    /**
     * Shown in every row until setUnit replaces it.
     */
    private var unit = "℃"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is a layout id; the parent supplies the root's layout params.
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return SavedLocationViewHolder(viewDataBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SavedLocationViewHolder
        val viewType = items[position]
        viewHolder.model = viewType
        viewHolder.binding.setVariable(BR.viewType, viewType)
        viewHolder.binding.setVariable(BR.eventListener, listener)
        viewHolder.binding.setVariable(BR.unit, unit)
        viewHolder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val viewType = items[position]
        return viewType.layoutId
    }

    fun setUnit(unit: String) {
        this.unit = unit
        notifyDataSetChanged()
    }

    fun indexOfAddress(address: SavedLocation): Int {
        return items.indexOf(address)
    }

    fun addItem(address: ViewType) {
        items.add(address)
    }

    /**
     * Same value as getItemCount.
     */
    fun getSize(): Int {
        return items.size
    }

    fun findLastAddress(): SavedLocation? {
        // Throws on an empty list; returns null when the last item is not a SavedLocation.
        val lastItem = items[items.size - 1]
        return if (lastItem is SavedLocation) {
            lastItem
        } else null
    }

    /**
     * Removes only the first equal item; a missing item is ignored.
     */
    fun removeItem(viewType: ViewType) {
        items.remove(viewType)
    }

    fun containsItem(viewType: ViewType): Boolean {
        return items.contains(viewType)
    }

    interface MenuItemClickListener {
        fun onAddClicked()
        fun onEditClicked()
        fun onAddressSelected(address: SavedLocation)
        fun onItemClicked(viewType: ViewType)
    }

    inner class SavedLocationViewHolder(viewDataBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewDataBinding.root) {
        /**
         * Assigned in each bind, before a click can reach the handler.
         */
        lateinit var model: ViewType
        val binding: ViewDataBinding = viewDataBinding

        init {
            binding.root.setOnClickListener {
                // A holder has no position while it is being removed or before layout; the click
                // is then dropped.
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                listener.onItemClicked(model)
            }
        }
    }
}
