/*
 * Holds a hot-word cell together with the styling flags the adapter reads during binding. Its
 * nested click listener passes a tap on to whatever listener the adapter has placed on the holder.
 */
package velbelio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.hotwords.sdk.Hotword

class HotWordViewHolder(view: View, val isIncognito: Boolean, val useChipColors: Boolean) :
    RecyclerView.ViewHolder(view) {
    /**
     * Assigned by the adapter right after the holder is created; taps do nothing while it is null.
     */
    var onHotWordClickListener: OnHotWordClickListener? = null

    class HotWordClickListener(
        private val holder: HotWordViewHolder,
        private val hotWord: Hotword,
        private val variant: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The position is read at tap time, so it matches the item's current place in the
            // adapter.
            holder.onHotWordClickListener?.onHotWordClick(hotWord, holder.bindingAdapterPosition, variant)
        }

    }
}
