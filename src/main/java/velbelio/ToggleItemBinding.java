/*
 * Binds a toggleable saved-location row from an item and a listener using a dirty mask: 0x1 item,
 * 0x2 listener, and 0x4 meaning everything is stale. setVariable stores the value and requests a
 * rebind. executeBindings, under the mask 0x5 (item or full), pushes the item's selection state to
 * both images and both texts, and its city to the subtitle. On a full pass it also attaches the
 * single click handler created in the constructor to the start image. That handler reaches
 * onPositionSelected's callback, which calls the current listener if one is set.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public final class ToggleItemBinding extends ToggleItemBaseBinding implements PositionClickListener.PositionCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Background and barrier have no bindings, so they are found by id into slots 5 and 6.
        sViewsWithIds.put(R.id.background, 5);
        sViewsWithIds.put(R.id.barrier2, 6);
    }

    @NonNull
    private final View.OnClickListener clickListener;

    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public ToggleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots cover indexes 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ToggleItemBinding(@NonNull DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the start image and slot 2 the end image; the title comes from slot 4 and the
        // subtitle from slot 3.
        super(bindingComponent, root , (ImageView) bindings[5] , (Barrier) bindings[6] , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[2] , (CustomTextViewProximaRegular) bindings[4] , (CustomTextViewProximaSemiBold) bindings[3]);
        this.imageStart.setTag(null);
        this.imageEnd.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Created once with this binding as the callback and reused across rebinds.
        this.clickListener = new PositionClickListener(this, 1);
        synchronized (this) {
            // 0x4 matches both masks below, so the first pass binds the views and attaches the
            // click handler.
            this.mDirtyFlags = 0x4L;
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
        if (BR.viewTypeNine == variableId) {
            this.item = (SavedLocation) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
            return true;
        }
        else if (BR.viewTypeEleven == variableId) {
            // Setting only the listener (bit 0x2) matches no mask in executeBindings, so no views
            // change.
            this.listener = (SavedLocationAdapter.MenuItemClickListener) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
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
        long dirtyFlags;
        boolean selected = false;
        String city = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SavedLocation item = this.item;

        // 0x5 is the item or full bit. A null item binds selected false and a null city.
        if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                city = item.city;
                selected = item.selected;
            }
        }

        // Both images and both texts take the same selected value, so they always switch state
        // together.
        if ((dirtyFlags & 0x5L) != 0) {
            WeatherImageLoader.setViewActivated(this.imageStart , selected);
            WeatherImageLoader.setViewActivated(this.imageEnd , selected);
            WeatherTextBinder.bindActivated(this.titleText , selected);
            TextViewBindingAdapter.setText(this.subtitleText , city);
            WeatherTextBinder.bindActivated(this.subtitleText , selected);
        }
        // 0x4 is only set on the first binding pass
        if ((dirtyFlags & 0x4L) != 0) {
            this.imageStart.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is ignored, and a click with no listener set does nothing.
        SavedLocationAdapter.MenuItemClickListener listener = this.listener;
        boolean hasListener = listener != null;
        if ((hasListener)) {
            listener.onAddClicked();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Because invalidateAll sets 0x4, the next pass re-attaches the click handler along
            // with every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this never asks for a rebind.
        return false;
    }
}
