/*
 * Gives every RecyclerView item a fixed 8-pixel inset on all four sides, so adjacent items end up
 * 16 pixels apart and edge items sit 8 pixels from the parent.
 */
package velbelio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {

    private val horizontalSpace: Int = 8
    private val verticalSpace: Int = 8

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalSpace
        outRect.left = horizontalSpace
        outRect.top = verticalSpace
        outRect.bottom = verticalSpace
    }

}
