/*
 * Binds a saved-city row whose weather icon is loaded by condition name. setVariable stores the
 * label, SavedLocation or click handler, sets dirty bit 1, 2 or 4 and requests a rebind; bit 8 is
 * the full bind set by the constructor and invalidateAll. executeBindings snapshots and clears the
 * bits, then updates only the views that depend on them. actionIcon gets a PositionClickListener
 * built with this binding as its callback, and onPositionSelected reads the handler only when it
 * is called.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class CityItemAltImplBinding extends CityItemAltBinding implements PositionClickListener.PositionCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1;
    private final ConstraintLayout mRootView;
    private final View.OnClickListener mCallback13;

    public CityItemAltImplBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private CityItemAltImplBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (ConstraintLayout) objArr[1], (AppCompatImageView) objArr[2], (AppCompatImageView) objArr[3], (CustomTextViewProximaRegular) objArr[5], (CustomTextViewProximaRegular) objArr[4]);
        this.rootLayout.setTag(null);
        this.actionIcon.setTag(null);
        this.iconView.setTag(null);
        this.mRootView = (ConstraintLayout) objArr[0];
        this.mRootView.setTag(null);
        this.valueText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(view);
        this.mCallback13 = new PositionClickListener(this, 1);
        synchronized (this) {
            this.mDirtyFlags = 8;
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
        String str;
        double d;
        boolean z;
        String str2;
        // Reading and zeroing the flags under one lock means a setVariable that runs during this
        // pass sets its bit again for a later pass instead of being lost.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String str3 = this.label;
        SavedLocation savedLocation = this.itemModel;
        boolean z2 = true;
        // i is 1 when bit 1, 2 or 8 is set and 0 otherwise. Example: after only a label change j
        // is 1, so i is 1 but j & 10 is 0, and only the value text is rebound.
        int i = ((j & 11) > 0 ? 1 : ((j & 11) == 0 ? 0 : -1));
        String str4 = null;
        if (i != 0) {
            if (savedLocation != null) {
                z2 = savedLocation.selected;
                d = savedLocation.temperature;
                str = savedLocation.climateCondition;
                str2 = savedLocation.city;
                z = z2;
                str4 = str2;
            } else {
                d = 0.0d;
                str = null;
                z = false;
            }
        } else {
            d = 0.0d;
            str = null;
            z = false;
        }
        // Runs for a model change or a full bind, but not for a label or handler change alone.
        if ((j & 10) != 0) {
            WeatherViewsKt.setViewActivated(this.rootLayout, z);
            WeatherImageLoader.setWeatherIconByName(this.iconView, str);
            WeatherTextBinder.bindActivated(this.valueText, z);
            TextViewBindingAdapter.setText(this.titleText, str4);
            WeatherTextBinder.bindActivated(this.titleText, z);
        }
        if ((8 & j) != 0) {
            this.actionIcon.setOnClickListener(this.mCallback13);
        }
        // The value text depends on both the temperature and the label, so it is rebound when
        // either one changes.
        if (i != 0) {
            WeatherTextBinder.bindValueWithUnit(this.valueText, d, str3);
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (BR.viewTypeThree == i) {
            this.label = (String) obj;
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            notifyPropertyChanged(BR.viewTypeThree);
            super.requestRebind();
        } else if (BR.viewTypeNine == i) {
            itemModel = (SavedLocation) obj;
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
        } else if (BR.viewTypeEleven != i) {
            return false;
        } else {
            itemHandler = (SavedLocationAdapter.MenuItemClickListener) obj;
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            notifyPropertyChanged(BR.viewTypeEleven);
            super.requestRebind();
        }
        return true;
    }

    /**
     * The int argument is ignored; handler and model are read at call time, so a handler set under
     * bit 4 takes effect although no view is rebound for it, and a null handler makes the call do
     * nothing.
     */
    @Override
    public final void onPositionSelected(int i) {
        SavedLocation savedLocation = this.itemModel;
        SavedLocationAdapter.MenuItemClickListener menuItemClickListener = this.itemHandler;
        boolean z = menuItemClickListener != null;
        if (z) {
            menuItemClickListener.onAddressSelected(savedLocation);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
