/*
 * Converts dp to pixels with system density, truncating; 3 dp at 1.5 gives 4.
 */
package velbelio

import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
