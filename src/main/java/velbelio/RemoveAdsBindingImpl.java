/*
 * Binds the remove-ads bar: the constructor maps layout slots, creates two click listeners and
 * queues a full bind, and executeBindings attaches those listeners on that full bind. Clicks
 * arrive at onPositionSelected, which forwards them to the presenter stored by setVariable;
 * because the presenter is read only at click time, replacing it needs no view update.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class RemoveAdsBindingImpl extends RemoveAdsBinding implements  PositionClickListener.PositionCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The title is found by id at index 3; indices 0 to 2 are tagged views whose tags the
        // constructor clears.
        sViewsWithIds.put(R.id.tv_remove_ads, 3);
    }

    private final View.OnClickListener iconClickListener;
    private final View.OnClickListener removeAdsClickListener;

    /**
     * 0x1 marks a new presenter and 0x4 a full rebind; executeBindings acts on 0x4 only.
     */
    private long mDirtyFlags = -1;

    public RemoveAdsBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    private RemoveAdsBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view,
                (AppCompatImageView) bindings[2],
                (RelativeLayout) bindings[1],
                (RelativeLayout) bindings[0],
                (CustomTextViewProximaRegular) bindings[3]);
        this.adsIcon.setTag(null);
        this.removeAdsContainer.setTag(null);
        this.secondaryContainer.setTag(null);
        setRootTag(view);
        // Id 1 belongs to the container and id 2 to the icon; onPositionSelected switches on the
        // same numbers.
        removeAdsClickListener = new PositionClickListener(this, 1);
        iconClickListener = new PositionClickListener(this, 2);
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewTypeSix == variableId) {
            this.presenter = (WeatherNewsAdapter.NewsHolderListener) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewTypeSix);
            super.requestRebind();
        } else if (BR.viewTypeNine == variableId) {
            this.item = (RemoveAdsItem) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // A presenter change alone sets 0x1, which this check ignores; the listeners already
        // attached read the new presenter when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.adsIcon.setOnClickListener(iconClickListener);
            this.removeAdsContainer.setOnClickListener(removeAdsClickListener);
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        // A container click (id 1) calls onRemoveAdsClicked and an icon click (id 2) calls
        // onRemoveAdsBarDismissed; with no presenter set, both are ignored.
        switch(position) {
            case 1: {
                final WeatherNewsAdapter.NewsHolderListener presenter = this.presenter;
                final boolean presenterNull28 = presenter == null;
                if (!presenterNull28) {
                    presenter.onRemoveAdsClicked();
                }
                break;
            }
            case 2: {
                final WeatherNewsAdapter.NewsHolderListener presenter27 = this.presenter;
                final boolean presenterNull27 = presenter27 == null;
                if (!presenterNull27) {
                    presenter27.onRemoveAdsBarDismissed();
                }
                break;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending presenter bit, which has no effect here since only 0x4 drives
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
