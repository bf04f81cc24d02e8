/*
 * Binds a settings menu layout in which four text views share one click listener.
 * setClickListener, also reached from setVariable for BR.viewTypeSeven, stores the listener in the
 * inherited clickListener field, sets dirty bit 1 and requests a rebind; bit 2 marks the full bind
 * done at construction and by invalidateAll. executeBindings wraps the listener in a reused
 * ClickForwarder and attaches that forwarder, or null, to the four views.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;
import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public final class SettingsMenuBinding extends RateUsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created on the first bind that has a non-null listener and reused afterwards, so later binds
     * do not allocate a new wrapper.
     */
    private ClickForwarder clickHandler;
    private long mDirtyFlags;
    private final ConstraintLayout mRootView;

    /**
     * Passes each click to the listener it currently holds; executeBindings replaces that listener
     * in place, so a view already holding the forwarder follows the change.
     */
    public static final class ClickForwarder implements View.OnClickListener {
        View.OnClickListener listener;

        @Override
        public final void onClick(View view) {
            this.listener.onClick(view);
        }
    }

    static {
        // Ids map to slots 5 to 17 and slot 0 is the root; slots 1 to 4 have no id entry.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.divider1, 5);
        sViewsWithIds.put(R.id.iv_share, 6);
        sViewsWithIds.put(R.id.iv_rate_us, 7);
        sViewsWithIds.put(R.id.divider3, 8);
        sViewsWithIds.put(R.id.divider4, 9);
        sViewsWithIds.put(R.id.iv_setting, 10);
        sViewsWithIds.put(R.id.tv_settings, 11);
        sViewsWithIds.put(R.id.divider2, 12);
        sViewsWithIds.put(R.id.barrier, 13);
        sViewsWithIds.put(R.id.guideline, 14);
        sViewsWithIds.put(R.id.guideline2, 15);
        sViewsWithIds.put(R.id.guideline1, 16);
        sViewsWithIds.put(R.id.group_rate_us, 17);
    }

    public SettingsMenuBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 18, sIncludes, sViewsWithIds));
    }

    private SettingsMenuBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (Barrier) objArr[13], (View) objArr[5], (View) objArr[12], (View) objArr[8], (View) objArr[9], (Group) objArr[17], (Guideline) objArr[14], (Guideline) objArr[16], (Guideline) objArr[15], (AppCompatImageView) objArr[7], (AppCompatImageView) objArr[10], (AppCompatImageView) objArr[6], (CustomTextViewOpenSansRegularFont) objArr[2], (CustomTextViewOpenSansRegularFont) objArr[1], (CustomTextViewProximaSemiBold) objArr[4], (CustomTextViewProximaSemiBold) objArr[11], (CustomTextViewProximaSemiBold) objArr[3]);
        // Overwritten with 2 a few lines below, so the first pass is a full bind.
        this.mDirtyFlags = -1;
        this.mRootView = (ConstraintLayout) objArr[0];
        this.mRootView.setTag(null);
        this.tvLabel1.setTag(null);
        this.tvLabel3.setTag(null);
        this.tvRateUs.setTag(null);
        this.tvShare.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit remains, meaning executeBindings has not yet consumed the
            // latest changes.
            boolean z = false;
            if (this.mDirtyFlags != 0) {
                z = true;
                return z;
            }
            return z;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        boolean z = true;
        // Delegates to setClickListener, so both paths set bit 1 and notify the same property.
        if (BR.viewTypeSeven == i) {
            setClickListener((View.OnClickListener) obj);
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public final void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewTypeSeven);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        View.OnClickListener onClickListener = this.clickListener;
        ClickForwarder clickForwarder = null;
        long j2 = j & 3;
        // A forwarder is prepared only when bit 1 or 2 is set and a listener exists; with a null
        // listener clickForwarder stays null.
        if (!(j2 == 0 || onClickListener == null)) {
            ClickForwarder clickForwarder2 = this.clickHandler;
            if (clickForwarder2 == null) {
                clickForwarder2 = new ClickForwarder();
                this.clickHandler = clickForwarder2;
            }
            clickForwarder2.listener = onClickListener;
            clickForwarder = clickForwarder2;
        }
        // Example: setClickListener(null) sets bit 1, so j2 is 1 and all four views are given a
        // null listener, which removes their click handling.
        if (j2 != 0) {
            this.tvLabel1.setOnClickListener(clickForwarder);
            this.tvLabel3.setOnClickListener(clickForwarder);
            this.tvRateUs.setOnClickListener(clickForwarder);
            this.tvShare.setOnClickListener(clickForwarder);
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
