/*
 * Binds a feedback layout that declares no variables. It only captures eight views plus the root
 * and keeps the dirty-flag bookkeeping, so executeBindings does nothing but clear the flags.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.weatherport.android.R;

public final class FeedbackBinding extends FeedbackBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewIdMap;
    private final ConstraintLayout rootLayout;
    /**
     * Starting at -1 reports pending work until the constructor sets it to 1. invalidateAll sets
     * it back to 1, and executeBindings clears it.
     */
    private long pendingFlags = -1L;

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingFlags != 0L;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.pendingFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts any id and returns true without storing anything.
        return true;
    }

    public FeedbackBinding( DataBindingComponent bindingComponent,  View view) {
        // Nine slots: index 0 is the root, and indices 1 through 8 come from the id map below.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, includes, viewIdMap));
    }

    private FeedbackBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot order differs from parameter order. Slots 7 and 8 are the two actions, 5 is the
        // barrier, 1 to 4 are the feedback, thank-you, play-store and rating layouts, and 6 is the
        // title.
        super(bindingComponent, view, (AppCompatTextView)bindings[7], (AppCompatTextView)bindings[8], (Barrier)bindings[5], (View)bindings[1], (View)bindings[3], (View)bindings[4], (View)bindings[2], (AppCompatTextView)bindings[6]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(view);
        synchronized(this) {
            // Flags are marked dirty before requestRebind() so the requested pass has work to do.
            this.pendingFlags = 1L;
        }

        this.requestRebind();
    }

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        // Each view id maps to its slot in the bindings array. Changing a number here means
        // changing the matching cast in the constructor.
        viewIdMap.put(R.id.feedback_layout, 1);
        viewIdMap.put(R.id.thankyou_layout, 2);
        viewIdMap.put(R.id.feedback_play_store_layout, 3);
        viewIdMap.put(R.id.rating_layout, 4);
        viewIdMap.put(com.welrovan.android.R.id.barrier, 5);
        viewIdMap.put(R.id.title, 6);
        viewIdMap.put(R.id.action_next, 7);
        viewIdMap.put(R.id.action_skip, 8);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing is ever reported changed.
        return false;
    }
}
