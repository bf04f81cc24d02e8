package velbelio

import android.content.ComponentName
import android.content.Context

/**
 * Decides which apps the all-apps list shows; this base shows every app the model loaded.
 */
open class AppFilter {
    open fun shouldShowApp(app: ComponentName, context: Context): Boolean = true
}
