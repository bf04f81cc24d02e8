/*
 * Keeps the Context given at construction; its companion object is empty.
 */
package velbelio

import android.content.Context

class AppContextHolder(val context: Context) {

    companion object {


    }
}
