/*
 * Clears bottom_chooser_visible whenever the attached chooser dialog is dismissed, whether by a
 * button, back press or outside tap.
 */
package velbelio

import android.content.DialogInterface

internal object BottomChooserDismissListener
    : DialogInterface.OnDismissListener {

    override fun onDismiss(dialogInterface: DialogInterface) {
        val sharedPreferenceUtils = AppPreferences.getInstance()
        sharedPreferenceUtils.preferences.putBoolean("bottom_chooser_visible", false)
    }
}
