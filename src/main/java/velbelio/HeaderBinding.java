/*
 * Binds a header row whose only dynamic behaviour is a click on primaryText that calls the
 * handler's onEditClicked. The handler arrives through setVariable under dirty bit 1, while bit 2
 * is the full bind set at construction and by invalidateAll. executeBindings only wires the click
 * listener, and onPositionSelected reads the handler when it is called.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewLatoBoldFont;
import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;
import com.welrovan.android.myweather.R;

public final class HeaderBinding extends TitleRowBinding implements PositionClickListener.PositionCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    private final View.OnClickListener mCallback10;

    static {
        // Views with these ids go to slots 2 and 3 and become rowContainer and secondaryText; slot
        // 1 has no id entry and becomes primaryText.
        sViewsWithIds.put(R.id.header, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
    }

    public HeaderBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private HeaderBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (LinearLayout) objArr[2], (CustomTextViewOpenSansRegularFont) objArr[1], (CustomTextViewLatoBoldFont) objArr[3]);
        this.mboundView0 = (RelativeLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.primaryText.setTag(null);
        setRootTag(view);
        this.mCallback10 = new PositionClickListener(this, 1);
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean z = this.mDirtyFlags != 0;
            return z;
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Only a full bind attaches the listener; a handler change sets bit 1 and requests a
        // rebind that touches no view, because the handler is read when the callback runs.
        if ((j & 2) != 0) {
            this.primaryText.setOnClickListener(this.mCallback10);
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Any other variable id returns false and leaves the flags untouched.
        if (BR.viewTypeEleven != i) {
            return false;
        }
        this.itemHandler = (SavedLocationAdapter.MenuItemClickListener) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewTypeEleven);
        super.requestRebind();
        return true;
    }

    @Override
    public final void onPositionSelected(int i) {
        // A null handler makes the call a no-op; the int argument is ignored.
        SavedLocationAdapter.MenuItemClickListener menuItemClickListener = this.itemHandler;
        boolean z = menuItemClickListener != null;
        if (z) {
            menuItemClickListener.onEditClicked();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
