/*
 * Binds a PremiumFeature's title and icon into one text view through the data-binding dirty-flag
 * cycle. setVariable stores the item and sets bit 1, and the constructor and invalidateAll set bit
 * 2. executeBindings clears both bits under the lock, then writes the text and a start-side
 * drawable.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.R;
import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;

public final class TitleBinding extends TitleBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewIdMap;
    private final ConstraintLayout rootLayout;
    /**
     * Starting at -1 keeps hasPendingBindings true until the constructor narrows the flags to 2.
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
        // Only id 13 is accepted; other ids return false and change nothing.
        if (13 == variableId) {
            this.item = (PremiumFeature)variable;
            synchronized(this) {
                pendingFlags |= 1L;
            }

            // notifyPropertyChanged tells this binding's observers about the change, and
            // requestRebind then schedules executeBindings.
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
            dirtyFlags = this.pendingFlags;
            // The flags are read and reset under the lock, so a change made meanwhile sets a fresh
            // bit for the next pass.
            this.pendingFlags = 0L;
        }

        PremiumFeature item = this.item;
        int iconResId = 0;
        String title = null;
        // Either bit triggers a full write of both the title and the icon.
        long changed = dirtyFlags & 3L;
        if (changed != 0L && item != null) {
            title = item.title;
            iconResId = item.iconResId;
        }

        if (changed != 0L) {
            TextViewBindingAdapter.setText(this.textView, title);
            TextView tv = this.textView;
            // The icon goes in the start slot at its intrinsic size. With no item the id is 0,
            // which leaves that slot empty.
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

    public TitleBinding( DataBindingComponent bindingComponent,  View view) {
        // Three slots: index 0 is the root, 1 the text view and 2 the image found by the id below.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, includes, viewIdMap));
    }

    private TitleBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The image view is not bound to item data; only the root and the text view have their
        // tags cleared.
        super(bindingComponent, view, (AppCompatImageView)bindings[2], (CustomTextViewOpenSansRegularFont)bindings[1]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.textView.setTag((Object)null);
        this.setRootTag(view);
        synchronized(this) {
            this.pendingFlags = 2L;
        }

        this.requestRebind();
    }

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        // Only the close image is matched by id; the root and the text view are located through
        // their binding tags.
        viewIdMap.put(R.id.iv_close, 2);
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
        // Returns false because no observable fields are registered.
        return false;
    }
}
