/*
 * Shows one account menu row whose icon and label depend on the model's premium flag.
 * setVariable() stores a MyAccountItem and sets bit 0x1, the constructor sets 0x2, and
 * executeBindings() picks the icon and text whenever either bit is set.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import kotlin.jvm.internal.Intrinsics;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class SubscriptionMenuItemBinding extends AbstractSubscriptionMenuItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;



    private final ConstraintLayout rootView;
    
    /**
     * -1 until construction sets 0x2, so the row reports pending bindings from the start.
     */
    private long mDirtyFlags = -1L;

    // Reports whether any dirty flags are still set.
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // Applies the pending bindings and clears the dirty flags.
    @Override
    public final void executeBindings() {
        // The flags are taken and zeroed atomically, so a model set during the pass raises a fresh
        // bit for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // premium defaults to false, so a null model yields the ic_announcement icon and the
        // remove_ads text.
        boolean premium = false;
        MyAccountItem model = this.model;

        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.premium
                    premium = model.premium;
                }
        }
        // Example: premium true gives ic_subscribe_user and the manage_subscription string; false
        // gives ic_announcement and remove_ads.
        if ((dirtyFlags & 0x3L) != 0) {
            // Each check throws if its view is null. The string only names the parameter in the
            // message.
            Intrinsics.checkNotNullParameter(imageView, "imageview");

            this.imageView.setImageResource(premium ? R.drawable.ic_subscribe_user: R.drawable.ic_announcement);

            Intrinsics.checkNotNullParameter(textView, "textView");
            // The label is resolved through the text view's own Context, so it uses that context's
            // resources.
            this.textView.setText(premium ? this.textView.getContext().getString(R.string.manage_subscription)
                    : this.textView.getContext().getString(R.string.remove_ads));
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids other than BR.model return false and leave the flags unchanged.
        if (BR.model == variableId) {
            this.model = (MyAccountItem) variable;
            synchronized(this) {
                // OR keeps a pending 0x2 from the constructor if executeBindings() has not run since.
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.model);
            super.requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Only slot 3, the row container, is found by id. The image and text in slots 1 and 2 come
        // from binding tags.
        sViewsWithIds.put(R.id.cl_menu_item, 3);
    }
    
    public SubscriptionMenuItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SubscriptionMenuItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (ConstraintLayout)bindings[3]
            , (AppCompatImageView)bindings[1]
            , (CustomTextViewProximaRegular)bindings[2]
            );
        // Only the tag-located image, root and text are cleared. clMenuItem is found by id and
        // keeps its tag.
        this.imageView.setTag(null);
        this.rootView = (ConstraintLayout)bindings[0];
        this.rootView .setTag(null);
        this.textView.setTag(null);
        
        setRootTag(root);
        // invalidate flags
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any bit within 0x3 re-reads premium, so overwriting with 0x2 drops no pending work.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
