/*
 * Shows a list of hot-word chips in a RecyclerView and reports taps on them. setHotWords stores
 * the list and triggers a full rebind. onCreateViewHolder inflates each cell and makes the adapter
 * the holder's click target. onBindViewHolder fills in the keyword and styles the chip from a
 * Remote Config variant, the incognito flag and the chip-colour flag. A tap travels from the
 * holder's click listener to this adapter's onHotWordClick and then to the listener set through
 * setOnHotWordClickListener.
 */
package velbelio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.hotwords.sdk.Hotword
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.R
import com.searchbox.android.utils.ChipColorPalette
import kotlinx.android.synthetic.main.cell_hotword_layout.view.*

class HotWordAdapter(private val isIncognito: Boolean, private val useChipColors: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnHotWordClickListener {
    // Stays null until setHotWords is called; while it is null the adapter reports zero items.
    private var hotWords: List<Hotword>? = null
    // The outside receiver of taps; taps are dropped until it is set.
    private var onHotWordClickListener: OnHotWordClickListener? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder as HotWordViewHolder
        // Binding stops here when no list has been set; getItemCount returns 0 in that case, so
        // this mainly guards a list that is missing.
        val hotWord = hotWords?.get(position) ?: return
        val tvHotword = viewHolder.itemView?.tv_hotword

        tvHotword?.text = hotWord.keyword
        // Setting flexGrow to 1 lets each chip stretch into the free space of its flexbox row. The
        // type check keeps the cast from failing when another layout manager supplies its own
        // LayoutParams type.
        if (viewHolder.itemView?.layoutParams is FlexboxLayoutManager.LayoutParams) {
            (viewHolder.itemView?.layoutParams as FlexboxLayoutManager.LayoutParams).flexGrow = 1.0f
        }

        viewHolder.itemView?.containerView?.cardElevation = 0f
        // Read from Remote Config on every bind, so a changed value shows up on the next rebind.
        // The same value is captured in the click listener, so a tap reports the variant that
        // styled that chip.
        var variant = FirebaseRemoteConfig.getInstance().getLong("browser_hotword_ui_variant").toInt()

        when (variant) {
            0 -> {
                // Variant 0 draws an outlined chip, with text colour and border picked by the
                // incognito flag.
                if (viewHolder.isIncognito) {
                    tvHotword?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.subtext_dark_theme))
                    viewHolder.itemView?.containerView?.setBackgroundResource(R.drawable.hotwords_border_incognito)
                } else {
                    tvHotword?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.app_name_text))
                    viewHolder.itemView?.containerView?.setBackgroundResource(R.drawable.hotwords_border)
                }
            }
            1 -> {
                viewHolder.itemView?.tv_hotword?.setTextColor(0xFFFFFFFF.toInt())
                // Variant 1 uses white text on a palette colour chosen by position, so the chip at
                // position 3 gets the palette's colour for 3.
                viewHolder.itemView?.containerView?.setCardBackgroundColor(ChipColorPalette.getColorFor(viewHolder.bindingAdapterPosition))
            }
        }

        // This runs after the when block, so with chip colours enabled it overrides the variant 0
        // text colour and background.
        if (viewHolder.useChipColors) {
            viewHolder.itemView?.tv_hotword?.setTextColor(0xFFFFFFFF.toInt())
            viewHolder.itemView?.containerView?.setCardBackgroundColor(ChipColorPalette.getColorFor(viewHolder.bindingAdapterPosition))
        }

        // A new listener is made on each bind and holds this hot word and variant; the position is
        // read only when the chip is tapped.
        viewHolder.itemView?.setOnClickListener(HotWordViewHolder.HotWordClickListener(viewHolder, hotWord, variant))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.cell_hotword_layout, parent, false)
        val hotWordViewHolder = HotWordViewHolder(view, isIncognito, useChipColors)
        // The adapter itself receives holder taps, and onHotWordClick forwards them to the outside
        // listener.
        hotWordViewHolder.onHotWordClickListener = this
        return hotWordViewHolder
    }

    override fun getItemCount(): Int =
        if (hotWords != null) hotWords!!.size else 0

    fun setHotWords(hotWords: List<Hotword>) {
        this.hotWords = hotWords
        // Rebinds every visible cell, which also re-reads the Remote Config variant.
        notifyDataSetChanged()
    }

    fun setOnHotWordClickListener(onHotWordClickListener: OnHotWordClickListener) {
        this.onHotWordClickListener = onHotWordClickListener
    }

    // Does nothing when no outside listener has been set.
    override fun onHotWordClick(hotWord: Hotword, position: Int, variant: Int) {
        onHotWordClickListener?.onHotWordClick(hotWord, position, variant)
    }
}
