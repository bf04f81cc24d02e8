/*
 * Fragment that shows one prebuilt Dialog. newInstance stores the dialog and an optional cancel
 * listener, and onCreateDialog returns that dialog. A fragment made any other way has no dialog,
 * turns dialog showing off and returns null.
 */
package velbelio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public final class SimpleDialogFragment extends DialogFragment {

  private Dialog dialog = null;
  private DialogInterface.OnCancelListener cancelListener = null;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    // With no stored dialog, setShowsDialog(false) keeps the fragment from trying to show a null
    // dialog.
    if (dialog == null) {
      setShowsDialog(false);
    }
    return dialog;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }

  /**
   * Creates a fragment that shows the given dialog.
   */
  public static SimpleDialogFragment newInstance(Dialog dialog,
      DialogInterface.OnCancelListener cancelListener) {
    SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
    Dialog dialog2 = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Listeners already on the dialog are cleared, so cancels reach the caller only through
    // onCancel and cancelListener.
    dialog2.setOnCancelListener(null);
    dialog2.setOnDismissListener(null);
    dialogFragment.dialog = dialog2;
    if (cancelListener != null) {
      dialogFragment.cancelListener = cancelListener;
    }
    return dialogFragment;
  }

  @Override
  public final void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

}
