/*
 * Returns the width in pixels that the default display's getSize reports, found through the
 * context's WindowManager.
 */
package velbelio

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenSizeHelper {

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return size.x
    }

}
