/*
 * Binds one click listener to the privacy and terms screen, using a two-bit dirty mask: 0x1 means
 * the listener changed and 0x2 means everything is stale. setVariable and setClickListener store
 * the listener and request a rebind. executeBindings then wraps the listener in a single reused
 * ClickDelegate and sets it on four text views, or clears their listeners when the stored listener
 * is null. The delegate is created lazily on the first pass with a non-null listener and kept for
 * the life of the binding. The constructor sets 0x2 so the first pass always runs.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;
import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class PrivacyTermsBinding extends PrivacyTermsBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 5 to 14 hold views found by id. Slots 1 to 4 are the four clickable text views,
        // found through their layout tags.
        sViewsWithIds.put(R.id.divider1, 5);
        sViewsWithIds.put(R.id.divider2, 6);
        sViewsWithIds.put(R.id.divider3, 7);
        sViewsWithIds.put(R.id.tv_privacy_policy, 8);
        sViewsWithIds.put(R.id.tv_terms_condition, 9);
        sViewsWithIds.put(R.id.barrier, 10);
        sViewsWithIds.put(R.id.guideline, 11);
        sViewsWithIds.put(R.id.guideline2, 12);
        sViewsWithIds.put(R.id.guideline1, 13);
        sViewsWithIds.put(R.id.group_rate_us, 14);
    }

    @Nullable
    private ClickDelegate clickDelegate;

    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public PrivacyTermsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count, covering indexes 0 through 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private PrivacyTermsBinding(@NonNull DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameter order. For example, slot 2 is
        // passed as the rate-us view and slot 1 as the share view.
        super(bindingComponent, root , (Barrier) bindings[10] , (View) bindings[5]
                , (View) bindings[6] , (View) bindings[7] , (Group) bindings[14]
                , (Guideline) bindings[11] , (Guideline) bindings[12] , (Guideline) bindings[13]
                , (CustomTextViewOpenSansRegularFont) bindings[2] , (CustomTextViewOpenSansRegularFont) bindings[1]
                , (CustomTextViewProximaRegular) bindings[8] , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[3] , (CustomTextViewProximaRegular) bindings[9]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Tags are cleared only on the root and the four bound views. Views found by id carry no
        // binding tag.
        this.rootLayout.setTag(null);
        this.tvRateUs.setTag(null);
        this.tvShare.setTag(null);
        this.tvLabelLeft.setTag(null);
        this.tvLabelRight.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 0x2 falls inside the 0x3 mask, so the first pass assigns listeners even if
            // setClickListener is never called.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object var) {
        if (BR.viewTypeSeven == variableId) {
            // The cast throws ClassCastException for a value that is not a View.OnClickListener.
            setClickListener((View.OnClickListener) var);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Any later setClickListener call before the next pass just overwrites the field, and
            // the bit records only that a change happened.
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewTypeSeven);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Stays null when the stored listener is null, so the pass below removes the four views'
        // click listeners.
        ClickDelegate clickListenerAndroidViewViewOnClickListenerImpl = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener clickListener = this.clickListener;

        if ((dirtyFlags & 0x3L) != 0) {
            if (clickListener != null) {
                // The same delegate is retargeted on each pass, so the views keep one listener
                // object while the forwarded target changes.
                ClickDelegate delegate = this.clickDelegate;
                if (delegate == null) {
                    delegate = new ClickDelegate();
                    this.clickDelegate = delegate;
                }
                delegate.target = clickListener;
                if (clickListener != null) {
                    clickListenerAndroidViewViewOnClickListenerImpl = delegate;
                }
            }
        }
        // All four views share the one delegate, so a click on any of them reaches the same bound
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tvRateUs.setOnClickListener(clickListenerAndroidViewViewOnClickListenerImpl);
            this.tvShare.setOnClickListener(clickListenerAndroidViewViewOnClickListenerImpl);
            this.tvLabelLeft.setOnClickListener(clickListenerAndroidViewViewOnClickListenerImpl);
            this.tvLabelRight.setOnClickListener(clickListenerAndroidViewViewOnClickListenerImpl);
        }
    }

    // Forwards clicks to the currently bound listener.
    public static final class ClickDelegate implements View.OnClickListener {
        /**
         * Set only inside executeBindings, and only with a non-null listener.
         */
        View.OnClickListener target;

        @Override
        public void onClick(View view) {
            // The click goes to whatever target the latest binding pass set, not to the listener
            // that was current when the delegate was attached.
            target.onClick(view);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any pending bits, because 0x2 already forces a full pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this never asks for a rebind.
        return false;
    }
}
