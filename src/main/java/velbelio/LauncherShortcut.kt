/*
 * Holds a shortcut's label, optional launch intent and icon bitmap.
 */
package velbelio

import android.content.Intent
import android.graphics.Bitmap

class LauncherShortcut(val label: String, val intent: Intent?, val icon: Bitmap) {
    val typeCode: Long = 2344L
}
