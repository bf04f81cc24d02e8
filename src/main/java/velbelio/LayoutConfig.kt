/*
 * Describes an all-apps grid layout: colors, cell and row sizes, item layout, padding, label
 * margin, and per-position text color, span and height.
 */
package velbelio

interface LayoutConfig {

    val backgroundColor: Int

    /*Get color for position*/
    fun getTextColor(position: Int): Int

    val columnCount : Int

    val cellWidth: Int

    val rowCount: Int

    val cellHeight: Int

    val layoutId: Int

    val extraPadding: Int

    val labelMargin: Int

    fun getSpanSize(position: Int): Int

    val blurColor: Int

    fun getRowHeight(position: Int): Int
}
