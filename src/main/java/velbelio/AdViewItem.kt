/*
 * Wraps an Android view so it can sit in a list among other items.
 */
package velbelio

import android.view.View

class AdViewItem(
    val adView: View
) : ListItem
