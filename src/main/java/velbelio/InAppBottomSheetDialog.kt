/*
 * Base bottom-sheet fragment for subclasses, typed by their binding class. It builds a draggable
 * BottomSheetDialog that opens fully expanded in the fixed theme, and it inflates the shared
 * dialog_inapp_view layout into a data binding of type D. The dialog and theme methods are final,
 * so subclasses cannot change them; only the binding type varies.
 */
package velbelio

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovan.android.R

abstract class InAppBottomSheetDialog<D : ViewDataBinding> : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    private lateinit var dataBinding: D
    private var showListener: DialogInterface.OnShowListener? = null

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        dialog.setOnShowListener(showListener)
        dialog.behavior.isDraggable = true
        // Opens fully expanded instead of at the peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(inflater,R.layout.dialog_inapp_view, container,false)
        return dataBinding.root
    }

    final override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
