/*
 * Holds the radar legend gradient, labels and unit; the private no-arg constructor leaves all
 * three null.
 */
package velbelio

import android.graphics.drawable.GradientDrawable

data class RadarMapLegend(
  var legendDrawable: GradientDrawable?,
  var legendTextList: List<String>?,
  var measurementUnit: String?
) {
  private constructor() : this(null, null, null)
}
