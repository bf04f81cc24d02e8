/*
 * Binds one text view to the title of a SectionHeader. setVariable with BR.viewTypeNine stores the
 * model, sets dirty bit 1 and requests a rebind; bit 2 marks the full bind from the constructor
 * and invalidateAll. executeBindings copies the title into the text view when either bit is set.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;

public final class TitleLabelBinding extends TitleLabelBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1;
    private final ConstraintLayout mRootView;
    private final CustomTextViewOpenSansRegularFont titleText;

    public TitleLabelBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots: index 0 is the root layout and index 1 the title text view.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private TitleLabelBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view);
        this.mRootView = (ConstraintLayout) objArr[0];
        this.mRootView.setTag(null);
        this.titleText = (CustomTextViewOpenSansRegularFont) objArr[1];
        this.titleText.setTag(null);
        setRootTag(view);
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
        SectionHeader sectionHeader = this.titleModel;
        // i is 1 when bit 1 or 2 is set and 0 otherwise.
        int i = ((j & 3) > 0 ? 1 : ((j & 3) == 0 ? 0 : -1));
        String str = null;
        // With a null model the title stays null and null is passed to the text view rather than
        // keeping the previous title.
        if (!(i == 0 || sectionHeader == null)) {
            str = sectionHeader.title;
        }
        if (i != 0) {
            TextViewBindingAdapter.setText(this.titleText, str);
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Only BR.viewTypeNine is accepted; any other id returns false without touching the flags.
        if (BR.viewTypeNine != i) {
            return false;
        }
        titleModel = (SectionHeader) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewTypeNine);
        super.requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        // Resets the flags to bit 2 alone, discarding any pending model bit, since a full bind
        // rereads the model anyway.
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
