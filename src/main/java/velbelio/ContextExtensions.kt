package velbelio

import android.content.Context
import android.util.TypedValue

/** The colour a theme attribute of this context's theme resolves to. */
fun Context.getColorFromAttr(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
