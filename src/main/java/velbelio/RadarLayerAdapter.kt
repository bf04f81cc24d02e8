/*
 * Shows the radar layers in layersData as rows whose text, icon and background tint follow each
 * layer's selected flag. A tap clears the flag on every layer, sets it on the tapped one, passes
 * that layer to the callback and rebinds every row. The selection is kept only in the RadarLayer
 * objects themselves, and until layersData is assigned the list shows no rows.
 */
package velbelio

import androidx.core.content.ContextCompat

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welrovan.android.myweather.R
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular

class RadarLayerAdapter(private val callback: OnLayerSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Assigning this does not notify the adapter by itself; clicks change the selected flags of
   * these same objects.
   */
  lateinit var layersData: List<RadarLayer>

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    val holder = viewHolder as LayerViewHolder
    // getItemCount returns 0 while the list is unassigned, so this guard only matters for a bind
    // that arrives before layersData is set.
    if (::layersData.isInitialized) {
      val currentLayer = layersData[position]
      val layerName = holder.itemView.findViewById<CustomTextViewProximaRegular>(R.id.tv_radar_layer)
      layerName.isActivated = currentLayer.selected
      holder.itemView.findViewById<CustomTextViewProximaRegular>(R.id.tv_radar_layer).text = currentLayer.layerText
      holder.itemView.context.let {
        val icon = currentLayer.icon
        val drawable = when (currentLayer.selected) {
          true -> currentLayer.selectedIcon
          else -> icon
        }
        Glide.with(it).load(drawable).into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_radar_layer))
      }
      // Only a GradientDrawable background is tinted; any other background keeps its own look
      // whatever the selection.
      if (holder.itemView.background is GradientDrawable) {
        val backgroundShape = holder.itemView.background as GradientDrawable
        when (currentLayer.selected) {
          true -> backgroundShape.setColor(ContextCompat.getColor(holder.itemView.context, R.color.pale_grey))
          else -> backgroundShape.setColor(Color.TRANSPARENT)
        }
      }
      // A new listener is attached on every bind, so it always holds the layer now shown at this
      // position.
      holder.itemView.setOnClickListener(holder.LayerClickListener(holder, currentLayer))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_radar_layers, parent, false)
    return LayerViewHolder(view)
  }

  override fun getItemCount(): Int {
    return if (::layersData.isInitialized) layersData.size else 0
  }

  inner class LayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    inner class LayerClickListener(private val holder: LayerViewHolder, private val radarLayer: RadarLayer) : View.OnClickListener {
      /**
       * Clearing every flag before setting the tapped one leaves the tapped layer as the only
       * selected one in the list. The callback runs with that state already in place, and
       * notifyDataSetChanged then redraws the old and new selection.
       */
      override fun onClick(view: View) {
        for (layer: RadarLayer in this@RadarLayerAdapter.layersData) {
          layer.selected = false
        }
        radarLayer.selected = true
        this@RadarLayerAdapter.callback.onLayerSelected(radarLayer)
        this@RadarLayerAdapter.notifyDataSetChanged()
      }
    }
  }

  interface OnLayerSelectedListener {

    fun onLayerSelected(radarLayer: RadarLayer)
  }
}
