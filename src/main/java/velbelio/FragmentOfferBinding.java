/*
 * Finds the offer dialog layout's four views by id once, when inflate builds the binding. Callers
 * then read the public fields and use getRoot as the dialog's content.
 */
package velbelio;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.android.billing.R;

/** The view binding of fragment_offer (the discount offer dialog). */
public final class FragmentOfferBinding implements ViewBinding {
    private final View rootView;
    public final TextView offHeading;
    public final TextView tvDescription;
    public final TextView upgradeNow;
    public final ImageView iconCancel;

    private FragmentOfferBinding(View rootView) {
        this.rootView = rootView;
        offHeading = rootView.findViewById(R.id.off_heading);
        tvDescription = rootView.findViewById(R.id.tv_description);
        upgradeNow = rootView.findViewById(R.id.upgrade_now);
        iconCancel = rootView.findViewById(R.id.icon_cancel);
    }

    public static FragmentOfferBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the layout root's params only take
        // effect once the caller adds the root to a container.
        return new FragmentOfferBinding(inflater.inflate(R.layout.fragment_offer, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
