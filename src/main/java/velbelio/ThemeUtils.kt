package velbelio

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** The browser's icons in the colour of the light or dark theme. */
object ThemeUtils {
    @JvmStatic
    fun getThemedDrawable(context: Context, res: Int, dark: Boolean): Drawable {
        val drawable = DrawableCompat.wrap(context.getDrawable(res)!!.mutate())
        DrawableCompat.setTint(drawable, if (dark) Color.WHITE else Color.DKGRAY)
        return drawable
    }
}
