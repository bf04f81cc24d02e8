/*
 * One selectable radar map layer with its icons, legend and palette.
 */
package velbelio

data class RadarLayer(
  var icon: Int,
  val layerText: String,
  val layerField: String,
  var selected: Boolean,
  var mapLegend: RadarMapLegend?,
  var colorPalette: String,
  val selectedIcon: Int
)
