/*
 * Binds one Locations value to a single address text view. The item variable sets bit 1 and a full
 * refresh sets bit 2. executeBindings clears the bits under the lock and, when either bit is set,
 * writes the address formatted by LocationUtils.formatAddress into the view.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class LocationTextBinding extends LocationTextBindingBase {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Holds -1 until the constructor sets bit 2.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public LocationTextBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots: the root layout at 0 and the address view at 1.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, includedLayouts, viewsWithIds));
    }

    private LocationTextBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (CustomTextViewProximaRegular) objArr[1]);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        addressView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Only the item id is accepted; any other id returns false and leaves the flags untouched.
        if (BR.item != i) {
            return false;
        }
        locations = (Locations) obj;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        Locations locationItem = locations;
        // Mask 3 covers both bits, so setting the item and invalidating everything lead to the
        // same text update.
        if ((flags & 3) != 0) {
            TextView textView = addressView;
            textView.setText(LocationUtils.formatAddress(locationItem.getAddress()));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 alone triggers the address update on the next pass.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
