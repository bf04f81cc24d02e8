/*
 * Binds a PremiumFeature's icon, title and subtitle into a card layout through the data-binding
 * dirty-flag cycle. setVariable stores the item and sets bit 1, and the constructor and
 * invalidateAll set bit 2. executeBindings takes and clears the bits under the lock, then writes
 * all three views if either bit was set.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansSemiBoldFont;

public final class CardBinding extends CardBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewIdMap;
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 marks a new item and bit 2 a full rebind. Starting at -1 reports pending work until
     * the constructor narrows the flags.
     */
    private long pendingFlags = -1L;

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Only variable id 13 is accepted. Any other id returns false and leaves the bindings
        // alone.
        if (13 == variableId) {
            this.item = (PremiumFeature)variable;
            synchronized(this) {
                pendingFlags |= 1L;
            }

            notifyPropertyChanged(13);
            super.requestRebind();
            variableSet = true;
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are read and reset under the lock, so a setVariable on another thread sets
            // a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }

        PremiumFeature item = this.item;
        int iconResId = 0;
        String title = null;
        String subTitle = null;
        // Mask 3 covers both bits, so either a new item or an invalidation rewrites all three
        // views.
        long changed = dirtyFlags & 3L;
        if (changed != 0L && item != null) {
            title = item.title;
            iconResId = item.iconResId;
            subTitle = item.subTitle;
        }

        // A null item still writes to the views: icon resource 0 and null for both texts.
        if (changed != 0L) {
            AppCompatImageView iv = this.imageView;
            iv.setImageResource(iconResId);
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, subTitle);
        }
    }

    public CardBinding( DataBindingComponent bindingComponent,  View view) {
        // mapBindings gathers four views: index 0 is the root, 1 the image, 2 the subtitle and 3
        // the title.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includes, viewIdMap));
    }

    private CardBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (AppCompatImageView)bindings[1], (CustomTextViewOpenSansSemiBoldFont)bindings[3], (CustomTextViewOpenSansSemiBoldFont)bindings[2]);
        // Once the views are captured, the tags that mapBindings read are cleared.
        this.imageView.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.subtitleText.setTag((Object)null);
        this.setRootTag(view);
        synchronized(this) {
            // Starting at 2 makes the first pass write every view, even before any item is set.
            this.pendingFlags = 2L;
        }

        this.requestRebind();
    }

    static {
        includes = null;
        viewIdMap = (SparseIntArray)null;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            pendingFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is ever reported.
        return false;
    }
}
