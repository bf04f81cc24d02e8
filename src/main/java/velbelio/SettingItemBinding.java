/*
 * Binds a saved-location row from three variables kept in a dirty mask: 0x1 unit, 0x2 item, 0x4
 * listener, and 0x8 meaning everything is stale. setVariable stores each input and requests a
 * rebind. executeBindings clears the mask and updates only the views whose inputs changed: the
 * title depends on the unit and the item, while the selection state, icon and city depend on the
 * item alone. The listener is never bound to a view; a single click handler created in the
 * constructor is attached to the start image on a full pass, and onPositionSelected reads the
 * current listener when that handler fires.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public final class SettingItemBinding extends SettingItemBaseBinding implements PositionClickListener.PositionCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final View.OnClickListener clickListener;

    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public SettingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SettingItemBinding(@NonNull DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root; the title comes from slot 5 and the subtitle from slot 4.
        super(bindingComponent, root , (ConstraintLayout) bindings[1] , (AppCompatImageView) bindings[2] , (AppCompatImageView) bindings[3] , (CustomTextViewProximaRegular) bindings[5]
                , (CustomTextViewProximaSemiBold) bindings[4]);
        this.container.setTag(null);
        this.imageStart.setTag(null);
        this.imageEnd.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Created once with this binding as its callback, so later listener changes reuse the same
        // click handler.
        this.clickListener = new PositionClickListener(this, 1);
        synchronized (this) {
            // 0x8 is inside every mask in executeBindings, so the first pass binds every view and
            // attaches the click handler.
            this.mDirtyFlags = 0x8L;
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
        if (BR.viewTypeThree == variableId) {
            // Casts throw ClassCastException for a wrong type before the flag is set.
            this.unit = (String) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewTypeThree);
            super.requestRebind();
            return true;
        }
        else if (BR.viewTypeNine == variableId) {
            this.item = (SavedLocation) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
            return true;
        }
        else if (BR.viewTypeEleven == variableId) {
            this.listener = (SavedLocationAdapter.MenuItemClickListener) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(BR.viewTypeEleven);
            super.requestRebind();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        double temperature;
        long dirtyFlags;
        boolean selected = false;
        String unit;
        SavedLocation item;
        String city = null;
        String climateCondition = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The temperature stays 0.0 when the item is null.
        temperature = 0.0;
        unit = this.unit;
        item = this.item;

        // 0xb is unit, item or full. Example: flags 0x1 read the temperature here, but 0x1 & 0xa
        // is 0, so the city, condition and selection are not read and only the title is rebound.
        if ((dirtyFlags & 0xbL) != 0) {
            if (item != null) {
                temperature = item.temperature;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (item != null) {
                    city = item.city;
                    climateCondition = item.climateCondition;
                    selected = item.selected;
                }
            }
        }

        // 0xa is item or full. A null item binds selected false and a null city and icon name.
        if ((dirtyFlags & 0xaL) != 0) {
            WeatherViewsKt.setViewActivated(this.container , selected);
            WeatherImageLoader.setViewActivated(this.imageStart , selected);
            WeatherImageLoader.setWeatherIconByName(this.imageEnd , climateCondition);
            WeatherTextBinder.bindActivated(this.titleText , selected);
            TextViewBindingAdapter.setText(this.subtitleText , city);
            WeatherTextBinder.bindActivated(this.subtitleText , selected);
        }
        // 0x8 is only set on the first binding pass
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageStart.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The title takes the temperature and the unit, so it rebinds when either one changes.
            WeatherTextBinder.bindValueWithUnit(this.titleText , temperature , unit);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // The position argument is ignored, and a null listener makes the click do nothing.
        // Because the listener is read here, flag 0x4 alone causes no view updates.
        SavedLocationAdapter.MenuItemClickListener listener = this.listener;
        boolean hasListener = listener != null;
        if ((hasListener)) {
            listener.onAddClicked();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // invalidateAll also sets 0x8, so the click handler is attached again on the next
            // pass.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this never asks for a rebind.
        return false;
    }
}
